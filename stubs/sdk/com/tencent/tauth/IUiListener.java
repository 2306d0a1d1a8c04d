// Stands in for Tencent's QQ SDK (com.tencent.tauth): who hears how a QQ call ended.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
