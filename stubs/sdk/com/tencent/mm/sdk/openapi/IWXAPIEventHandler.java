// Stands in for the WeChat SDK (com.tencent.mm.sdk.openapi): who takes what WeChat hands back.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
