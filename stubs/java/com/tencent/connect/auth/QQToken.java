// Stand-in for the Tencent Open SDK's QQToken: sign-in is a service that is not rebuilt; this token never holds a session.
package com.tencent.connect.auth;

public class QQToken {
}
