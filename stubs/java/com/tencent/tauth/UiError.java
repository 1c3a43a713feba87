// Stand-in for the Tencent Open SDK's UiError: the error a request reports.
package com.tencent.tauth;

public class UiError {
}
