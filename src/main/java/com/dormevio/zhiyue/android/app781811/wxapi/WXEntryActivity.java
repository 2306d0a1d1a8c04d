/*
 * Activity that receives callbacks from the WeChat SDK. onCreate builds an IWXAPI with the
 * application's key, registers it and passes the launching intent to handleIntent, which calls
 * onReq or onResp on this activity. On a response with errCode 0, the token from the auth response
 * is stored in the user manager, and the activity finishes after every response.
 */
package com.dormevio.zhiyue.android.app781811.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.app781811.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.splash);
		String key = ((ZhiyueApplication) getApplication()).getBaseWxKey();
		api = WXAPIFactory.createWXAPI(this, key, true);
		api.registerApp(key);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onResp");
		Bundle rsbnd;
		switch (resp.errCode) {
		case 0:
			rsbnd = new Bundle();
			// The generic response is copied into a Bundle and read back as SendAuth.Resp so that
			// its token field can be accessed.
			resp.toBundle(rsbnd);
			SendAuth.Resp sp = new SendAuth.Resp(rsbnd);
			String t = sp.token;
			ZhiyueModel mod = ((ZhiyueApplication) getApplication())
					.getZhiyueModel();
			mod.getUserManager().setWeiXinToken(t);
			break;
		}
		// Runs for every error code, so a failed or cancelled response just closes the activity
		// without storing anything.
		finish();
	}

}
