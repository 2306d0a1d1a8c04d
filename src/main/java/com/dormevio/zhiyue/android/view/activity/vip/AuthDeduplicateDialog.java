package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.ayncio.Login;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;

/**
 * 社交站账号重复绑定对话框
 */
public class AuthDeduplicateDialog {

    final Activity activity;

    public AuthDeduplicateDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows only the acknowledge button, with no option to log out.
     */
    public void show() {
        show(false, -1);
    }

    /**
     * When showNegative is true, a second button starts VipLogout and passes logOutCallback to it.
     * The callback may be null when called through the two-argument overload.
     */
    public void show(boolean showNegative, final int loginActivityRequestCode, final Login.Callback logOutCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("该社交站账号已存在绑定！为保证账号安全，请解除和原账号的绑定后继续。")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        if (showNegative) {
            builder.setNegativeButton("退出当前账号", new DialogInterface.OnClickListener() {

                private void notice(String message) {
                    Notice.notice(activity, message);
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The notice is shown before execute(), and the dialog is dismissed right
                    // after execute() is called rather than on the callback.
                    notice("退出中，请稍候...");
                    VipLogout vipLogout = new VipLogout(activity);
                    vipLogout.setCallback(logOutCallback);
                    vipLogout.execute();
                    dialog.dismiss();
                }
            });
        }

        builder.create().show();
    }

    /**
     * Same as the three-argument form, with no logout callback.
     */
    public void show(boolean showNegative, final int loginActivityRequestCode) {
        show(showNegative, loginActivityRequestCode, null);
    }
}
