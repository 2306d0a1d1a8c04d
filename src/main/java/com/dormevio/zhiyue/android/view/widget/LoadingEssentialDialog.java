package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.R;

/**
 * A "please wait" dialog for what the next step can't do without (a position...): the caller
 * shows it, and the user may cancel it with back.
 */
public class LoadingEssentialDialog {

	public static Dialog createDialog(Activity activity, LayoutInflater inflater) {
		Dialog dialog = new Dialog(activity, R.style.common_dialog);
		dialog.setContentView(inflater.inflate(R.layout.dialog_loading_essential, null));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
