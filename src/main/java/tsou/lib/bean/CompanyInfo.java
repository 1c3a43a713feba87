/*
 * Eagerly created singleton that holds a latitude and longitude as strings, read through getters.
 */
package tsou.lib.bean;

/** 当前商家的位置 */
public class CompanyInfo {

	private static CompanyInfo sCompanyInfo = new CompanyInfo();

	private String maplat;
	private String maplng;

	public static CompanyInfo getCompanyInfo() {
		return sCompanyInfo;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}
