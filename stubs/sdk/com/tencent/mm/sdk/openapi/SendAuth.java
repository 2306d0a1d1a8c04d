// Stands in for the WeChat SDK (com.tencent.mm.sdk.openapi): WeChat's sign-in answer.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendAuth {

	public static class Resp extends BaseResp {
		public String token;

		public Resp() {
		}

		public Resp(Bundle bundle) {
			fromBundle(bundle);
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString("_wxapi_sendauth_resp_token", token);
		}

		@Override
		public void fromBundle(Bundle bundle) {
			super.fromBundle(bundle);
			token = bundle.getString("_wxapi_sendauth_resp_token");
		}
	}
}
