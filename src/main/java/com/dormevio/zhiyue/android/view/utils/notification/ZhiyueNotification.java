/*
 * Raises user alerts for incoming notices in two forms. notify posts a system notification whose
 * tap opens the app through the splash intent. It adds sound and vibration only when the user's
 * per-user notice settings allow them and the quiet flag is off. notifyInApp plays a ring and a
 * short vibration based on the same settings, posts nothing, and ignores the quiet flag.
 */
package com.dormevio.zhiyue.android.view.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;

public class ZhiyueNotification {

    public static void notify(Context ctx, UserSettings settings, NoticeType type, int id, String tag, String title, String message, String messageId, boolean nightAndQuiet) {
        Notification n = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
        // Auto-cancel removes the notification once the user taps it.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        // Defaults: 1 -> DEFAULT_SOUND
        String userId = settings.getUserId();
        Log.d("ZhiyueNotification", "userId = " + userId);
        if (!nightAndQuiet && settings.getBoolNoticeSetting(userId, "sound")) {
            n.defaults = 1;
            Log.d("ZhiyueNotification", "SOUND");
        } else {
            Log.d("ZhiyueNotification", "NOT SOUND");
        }
        // The pattern alternates off and on times in milliseconds, starting with a delay: wait
        // 100, buzz 250, wait 100, buzz 500.
        if (!nightAndQuiet && settings.getBoolNoticeSetting(userId, "shock")) {
            n.vibrate = new long[]{100, 250, 100, 500};
            Log.d("ZhiyueNotification", "VIBRATE");
        } else {
            Log.d("ZhiyueNotification", "NOT VIBRATE");
        }
        Intent intent = SplashActivityFactory.buildIntentFromNotify(ctx, messageId, type);
        // id doubles as the request code, so notices with different ids keep separate
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras of a matching one, and
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        n.contentIntent = pendingIntent;
        n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
        n.extras.putCharSequence(Notification.EXTRA_TEXT, message);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same tag and id replaces the earlier notification instead of
        // adding another.
        manager.notify(tag, id, n);
    }

    public static void notifyInApp(Context ctx, UserSettings settings, NoticeType type, int id, String message) {
        String userId = settings.getUserId();
        Log.d("ZhiyueNotification", "userId = " + userId);
        if (settings.getBoolNoticeSetting(userId, "sound")) {
            Ring.ring(ctx);
            Log.d("ZhiyueNotification", "SOUND");
        } else {
            Log.d("ZhiyueNotification", "NOT SOUND");
        }
        if (settings.getBoolNoticeSetting(userId, "shock")) {
            // A single 100 ms buzz, not the pattern used for system notifications.
            vibrate(ctx, 100);
            Log.d("ZhiyueNotification", "VIBRATE");
        } else {
            Log.d("ZhiyueNotification", "NOT VIBRATE");
        }
    }

    public static void vibrate(Context context, long milliSeconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliSeconds);
    }
}
