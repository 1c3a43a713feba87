// Stand-in for the Weibo SDK's UsersAPI: only its type is used.
package com.weibo.sdk.android.api;

public class UsersAPI {
}
