// Stand-in for the QQ SDK's IUiListener (QQ is not installed here): the answer to a login or share call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
