// Stand-in for the Tencent QQ open SDK (open_sdk jar, not on Maven Central): the answer to a QQ call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
