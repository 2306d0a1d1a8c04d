/*
 * Downloads an APK from url into a given folder on a background thread. Afterwards it either opens
 * the package installer at once or posts a notification that opens the installer when tapped. In
 * dialog mode, a progress dialog that can't be canceled stays shown until the download ends. With
 * isForceUpdate, the activity is finished after the download whether it succeeded or not, and a
 * failed download still shows its toast first.
 */
package com.dormevio.zhiyue.android.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.http.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Downloads a new version of the app and hands it to the package installer: at once, with a
 * progress dialog while it loads, or (isNotifyOrDialog) in the background, with a notification
 * to install it. A forced update leaves the old version's activity closed.
 */
public class AppUpdater {

	static final String TAG = "AppUpdater";
	static final String APK_TYPE = "application/vnd.android.package-archive";
	/**
	 * The id is fixed, so a later download notice replaces an earlier one.
	 */
	static final int NOTIFICATION_ID = 1001;

	final String url;
	final String desc;
	final boolean isNotifyOrDialog;
	final boolean isForceUpdate;
	final Activity activity;

	public AppUpdater(String url, String desc, boolean isNotifyOrDialog, boolean isForceUpdate, Activity activity) {
		this.url = url;
		this.desc = desc;
		this.isNotifyOrDialog = isNotifyOrDialog;
		this.isForceUpdate = isForceUpdate;
		this.activity = activity;
	}

	public void update(String downloadPath) {
		// The file is named after the URL's last path segment. A later download with the same name
		// writes over it.
		final File apk = new File(downloadPath, Uri.parse(url).getLastPathSegment());
		// A null dialog marks notification mode; onPostExecute checks for null again before
		// dismissing.
		final ProgressDialog progress = isNotifyOrDialog ? null : new ProgressDialog(activity);
		if (progress != null) {
			progress.setMessage(activity.getText(R.string.update_downloading));
			progress.setCancelable(false);
			progress.show();
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try (OutputStream out = new FileOutputStream(apk)) {
					// Only response code 200 counts as downloaded. Any exception, including a
					// failure to open the file, is logged and counts as failed.
					return new HttpUtils(TAG, null).fetchStream(url, null, out, null).getCode() == 200;
				} catch (Exception e) {
					Log.e(TAG, "download " + url + " failed", e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean downloaded) {
				if (progress != null) {
					progress.dismiss();
				}
				if (!downloaded) {
					Notice.notice(activity, R.string.update_download_failed);
				} else if (isNotifyOrDialog) {
					notifyDownloaded(apk);
				} else {
					activity.startActivity(installIntent(apk));
				}
				// This runs after every outcome, so a forced update closes the activity even when
				// the download failed.
				if (isForceUpdate) {
					activity.finish();
				}
			}
		}.execute();
	}

	static Intent installIntent(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
		// The new-task flag lets this intent start from the notification's PendingIntent as well
		// as from the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void notifyDownloaded(File apk) {
		// FLAG_IMMUTABLE keeps the install intent from being changed by whoever fires it.
		PendingIntent install = PendingIntent.getActivity(activity, 0, installIntent(apk), PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// setAutoCancel removes the notice once it is tapped.
		manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(activity).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(activity.getString(R.string.update_downloaded)).setContentText(desc)
				.setContentIntent(install).setAutoCancel(true).getNotification());
	}
}
