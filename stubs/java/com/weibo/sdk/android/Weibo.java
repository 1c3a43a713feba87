// Stand-in for the Weibo SDK's Weibo class: sign-in is a service that is not rebuilt.
package com.weibo.sdk.android;

public class Weibo {
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}
}
