/*
 * Builds full-screen custom confirm and delete dialogs from one layout. Every public factory fills
 * in defaults and calls createDialog. createDialog sets the title, message, button labels and
 * optional first-button color, then wires three click targets: the first button, the second button
 * and the screen-wide background. The first button is always the view with id delete and the
 * second the view with id cancel, whatever the dialog is for. The btnCancel flag decides whether a
 * tap outside the buttons closes the dialog.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.StringUtils;

public class CuttDialog {

    public static void createConfirmDialog(final Context context, LayoutInflater inflater, String question, String msg, String firstBtn,
                                           String secondBtn, ConfirmCallback firstBtnCallback, final ConfirmCallback secondBtnCallback) {

        // Both buttons get labels, and outside taps do not close the dialog.
        createDialog(context, inflater, question, msg, firstBtn, false, 0, secondBtn, false, firstBtnCallback, secondBtnCallback);

    }

    public static void createConfirmDialog(final Context context, LayoutInflater inflater, String question, String msg,
                                           String firstBtn, ConfirmCallback firstBtnCallback, final ConfirmCallback secondBtnCallback) {

        // An empty secondBtn leaves the second button with the layout's own text.
        createDialog(context, inflater, question, msg, firstBtn, false, 0, "", false, firstBtnCallback, secondBtnCallback);
    }

    public static void createConfirmDialog(final Context context, LayoutInflater inflater, String question, String msg,
                                           String firstBtn, boolean cancelBtn, ConfirmCallback callback) {

        createDialog(context, inflater, question, msg, firstBtn, false, 0, "", cancelBtn, callback, null);
    }

    public static void createDeleteDialog(final Context context,
                                          LayoutInflater inflater, String question, String msg, String btn, ConfirmCallback callback) {

        // Delete dialogs tint the first label with a fixed color and close on an outside tap; only
        // the first button has a callback.
        createDialog(context, inflater, question, msg, btn, true, Color.rgb(0xe7, 0x4c, 0x3c), "", true, callback, null);
    }

    public static void createDeleteDialog(final Context context,
                                          LayoutInflater inflater, String question, String msg, String firstBtn, String secondBtn, ConfirmCallback callback) {

        createDialog(context, inflater, question, msg, firstBtn, true, Color.rgb(0xe7, 0x4c, 0x3c), secondBtn, true, callback, null);
    }

    public static void createDeleteDialog(final Context context, LayoutInflater inflater, String question,
                                          String msg, ConfirmCallback callback) {
        // Uses the btn_delete string as the first button label.
        createDeleteDialog(context, inflater, question, msg, context.getString(R.string.btn_delete), callback);
    }

    public static void createDialog(final Context context, LayoutInflater inflater, String question, String msg,
                                    String firstBtn, boolean hasExtraColor, int color, String secondBtn, boolean btnCancel, final ConfirmCallback firstBtnCallback, final ConfirmCallback secondBtnCallback) {

        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        View view = inflater.inflate(R.layout.dialog_cutt_style, null);
        ((TextView) view.findViewById(R.id.title)).setText(question);
        ((TextView) view.findViewById(R.id.text)).setText(msg);
        // A blank message hides the message view, so only the title remains.
        if (StringUtils.isBlank(msg)) {
            ((TextView) view.findViewById(R.id.text)).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.text_delete)).setText(firstBtn);
        if (StringUtils.isNotBlank(secondBtn)) {
            ((TextView) view.findViewById(R.id.text_cancel)).setText(secondBtn);
        }
        if (hasExtraColor) {
            ((TextView) view.findViewById(R.id.text_delete)).setTextColor(color);
        }

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the second callback runs, and that callback is
                // optional.
                if (secondBtnCallback != null) {
                    secondBtnCallback.onClick(v);
                }
            }
        });

        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first callback runs before dismissal and has no null check, so every caller
                // must supply one.
                firstBtnCallback.onClick(v);
                dialog.dismiss();
            }
        });
        final boolean btnCancelTemp = btnCancel;
        view.findViewById(R.id.lay_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A background tap closes the dialog only when there is no second callback and
                // btnCancel is true. For example, a createDeleteDialog closes this way, but the
                // two-callback confirm dialog does not.
                if (secondBtnCallback == null && btnCancelTemp) {
                    dialog.dismiss();
                }
            }
        });

        // The background is stretched to the display size only for an Activity context, so that a
        // tap anywhere on screen reaches the handler above.
        if (context instanceof Activity) {
            WindowManager wm = ((Activity) context).getWindowManager();
            Display defaultDisplay = wm.getDefaultDisplay();
            LinearLayout lay = ((LinearLayout) view.findViewById(R.id.lay_preview));
            lay.setMinimumHeight(defaultDisplay.getHeight());
            lay.setMinimumWidth(defaultDisplay.getWidth());
        }

        dialog.setContentView(view);

        // The same btnCancel flag that guards the background handler also controls touch-outside
        // cancelling.
        dialog.setCanceledOnTouchOutside(btnCancel);
        dialog.show();

    }

    public interface ConfirmCallback {

        void onClick(View v);
    }
}
