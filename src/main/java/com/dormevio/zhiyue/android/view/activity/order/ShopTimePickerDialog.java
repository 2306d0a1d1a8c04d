/*
 * Shows a full-screen dialog with a 24-hour time picker, sets it from a colon-separated hour and
 * minute string, and hands the chosen time back as a formatted string. The OK button reads the
 * picker, zero-pads the minute, formats both through a string resource, calls the callback and
 * then dismisses the dialog. Cancel and taps on the outer layout only dismiss it. The context must
 * be an Activity, because its window manager supplies the display size that stretches the dialog.
 */
package com.dormevio.zhiyue.android.view.activity.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Notice;

public class ShopTimePickerDialog {
    public interface ConfirmCallback {
        void handle(String time);
    }

    public static void createDialog(final Context context, LayoutInflater inflater, String initTime, final ConfirmCallback callback) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        // -1 is MATCH_PARENT, so the window fills both width and height.
        dialog.getWindow().setLayout(-1, -1);
        final View root = inflater.inflate(R.layout.dialog_time_picker, null);
        ((TimePicker) root.findViewById(R.id.time_picker)).setIs24HourView(true);
        // initTime must be non-null because split runs before the try; "9:30" yields the parts "9"
        // and "30".
        String[] strings = initTime.split(":");

        // A string with no colon, or with parts that are not numbers, throws here. The notice is
        // then shown and the picker keeps its default time.
        try {
            Integer hour = Integer.parseInt(strings[0]);
            Integer minute = Integer.parseInt(strings[1]);
            ((TimePicker) root.findViewById(R.id.time_picker)).setCurrentHour(hour);
            ((TimePicker) root.findViewById(R.id.time_picker)).setCurrentMinute(minute);
        } catch (Exception e) {
            Notice.notice(context, R.string.dialog_time_picker_init_fail);
        }

        root.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer hour = ((TimePicker) root.findViewById(R.id.time_picker)).getCurrentHour();
                Integer minute = ((TimePicker) root.findViewById(R.id.time_picker)).getCurrentMinute();
                String stringMinute = minute.toString();

                // Only the minute is padded, so 9:05 reaches the format as "9" and "05".
                if (stringMinute.length() == 1)
                    stringMinute = "0" + stringMinute;

                String time = String.format(context.getString(R.string.dialog_time_picker_format), hour.toString(), stringMinute);
                callback.handle(time);
                dialog.dismiss();
            }
        });

        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The outer layout is made at least screen-sized, so a tap that lands on it rather than on
        // the picker closes the dialog. Touch-outside cancelling is turned off below.
        root.findViewById(R.id.lay_time_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager m = ((Activity) context).getWindowManager();
        // The display size sets the outer layout's minimum size and the window width, on top of
        // the MATCH_PARENT layout set earlier.
        Display d = m.getDefaultDisplay();
        ((LinearLayout) root.findViewById(R.id.lay_time_picker)).setMinimumHeight(d.getHeight());
        ((LinearLayout) root.findViewById(R.id.lay_time_picker)).setMinimumWidth(d.getWidth());
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
        dialog.show();

    }
}
