/*
 * Gives the server base URL from the tsou.server system property, falling back to a fixed default.
 */
package tsou.lib.config;

public class NetworkConstant {

	/** 服务器地址, 以 "/" 结尾 */
	public static String sPortServe() {
		return System.getProperty("tsou.server", "http://appserver.example/app/");
	}
}
