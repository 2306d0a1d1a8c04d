package com.dormevio.zhiyue.android.view.utils.notification;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * The ring of a new message while the app is in use: the device's notification sound.
 */
public class Ring {

	public static void ring(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
