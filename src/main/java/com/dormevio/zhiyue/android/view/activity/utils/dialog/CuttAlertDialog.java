package com.dormevio.zhiyue.android.view.activity.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Wraps one AlertDialog built in the constructor, so every show() reuses the same dialog and
 * button listeners.
 */
public class CuttAlertDialog {

    private AlertDialog alertDialog;

    public CuttAlertDialog(Context context,
                           PositiveListener positiveListener,
                           NegativeListener negativeListener,
                           String titleTxt,
                           String positiveTxt,
                           String negativeTxt) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleTxt);
        builder.setPositiveButton(positiveTxt, getPositiveListener(positiveListener));
        builder.setNegativeButton(negativeTxt, getNegativeListener(negativeListener));

        alertDialog = builder.create();
        // Touching outside cancels the dialog without calling either listener.
        alertDialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        alertDialog.show();
    }

    private DialogInterface.OnClickListener getPositiveListener(final PositiveListener positiveListener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                positiveListener.onClick();
                alertDialog.dismiss();
            }
        };
    }

    /**
     * The negative listener may be null; the button then only dismisses the dialog.
     */
    private DialogInterface.OnClickListener getNegativeListener(final NegativeListener negativeListener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negativeListener != null) {
                    negativeListener.onClick();
                }
                // Both buttons run the caller's action first and dismiss afterwards.
                alertDialog.dismiss();
            }
        };
    }

    public static interface PositiveListener {
        void onClick();
    }

    public static interface NegativeListener {
        void onClick();
    }
}
