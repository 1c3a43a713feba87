/*
 * Weibo user fields; the Gson annotations map the API's screen_name and profile_image_url keys
 * onto camelCase fields.
 */
package tsou.lib.bean;

import com.google.gson.annotations.SerializedName;

/** 新浪微博用户资料 */
public class WBUserInfo {

	@SerializedName("screen_name")
	private String screenName;
	@SerializedName("profile_image_url")
	private String profileImageUrl;

	public String getScreenName() {
		return screenName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}
}
