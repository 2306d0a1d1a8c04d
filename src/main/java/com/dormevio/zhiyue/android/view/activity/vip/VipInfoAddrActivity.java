package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

/**
 * The user's new address: saved on the server, then the screen returns result code 1 with the new value
 * in the extra "address". The same screen as the name's.
 */
public class VipInfoAddrActivity extends VipInfoRenameActivity {

	public static void start(Activity activity, String value, int requestCode) {
		Intent intent = new Intent(activity, VipInfoAddrActivity.class);
		intent.putExtra("address", value);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	String extra() {
		return "address";
	}

	@Override
	int titleResId() {
		return R.string.vip_change_addr;
	}

	@Override
	ResultMessage save(ZhiyueModel model, String value) throws Exception {
		return model.updateUserAddr(value);
	}
}
