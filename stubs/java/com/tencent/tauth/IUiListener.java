// Stand-in for the Tencent Open SDK's IUiListener: the callbacks of a sign-in request.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
