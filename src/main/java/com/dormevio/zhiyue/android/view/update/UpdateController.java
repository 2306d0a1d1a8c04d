/*
 * Checks for a newer app version and then either asks the user about it or downloads it in the
 * background. execute takes one of two paths. A manual check shows a blocking progress dialog,
 * then one of three result dialogs. An automatic check runs only when the UserSettings update flag
 * is set, and starts a download by itself when Wi-Fi is connected. Both paths give a
 * VersionChecker a callback and call check, and every download goes through startDownload with the
 * stored downloadPath. The automatic path keeps the update flag in UserSettings so that later runs
 * know whether to check again.
 */
package com.dormevio.zhiyue.android.view.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.update.AppUpdater;
import com.dormevio.zhiyue.android.update.VersionChecker;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.widget.CuttDialog;

public class UpdateController {

	final ZhiyueApplication application;
	final Activity activity;
	/**
	 * Destination handed to AppUpdater.update for every download started from this controller.
	 */
	final String downloadPath;

	static final String TAG = "UpdateController";

	public UpdateController(ZhiyueApplication application, Activity activity,
			String downloadPath) {
		this.application = application;
		this.activity = activity;
		this.downloadPath = downloadPath;
	}

	/**
	 * When isManualCheck is true the user asked for the check, so every outcome ends in a dialog.
	 * When it is false the check is skipped unless userSettings says one is due, and no dialog
	 * from this class is shown.
	 */
	public void execute(final UserSettings userSettings, boolean isManualCheck) {

		final ZhiyueModel zhiyueModel = application.getBaseZhiyueModel();

		if (isManualCheck) {

			final ProgressDialog pb = initProgressDialog();
			// The dialog is not cancelable, so each of the three callbacks below must dismiss it,
			// and each does so before showing its result.
			pb.show();

			VersionChecker vc = new VersionChecker(zhiyueModel, activity);
			vc.setCallback(new VersionChecker.Callback() {

				@Override
				public void newVersion(String minVer, String url, String version, String desc) {
					Log.d(TAG, "get new version, url = " + url + ", desc = " + desc);
					pb.dismiss();
					showNoticeDialog(minVer, url, version, desc);
				}

				@Override
				public void noNewVersion() {
					pb.dismiss();
					createNoUpdateDialog();
				}

				@Override
				public void onError(Exception e) {
					pb.dismiss();
					createHasErrorDialog();
				}
			});
			vc.check();

		} else {

			if (userSettings.isNeedCheckUpdate()) {
				VersionChecker vc = new VersionChecker(zhiyueModel, activity);
				vc.setCallback(new VersionChecker.Callback() {

					@Override
					public void newVersion(String minVer, String url, String version, String desc) {
						Log.d(TAG, "get new version " + version + ", url = "
								+ url + ", desc = " + desc);
						// Without Wi-Fi the flag is left set, so the next automatic run checks
						// again; only a started download clears it here. A non-blank minVer makes
						// the download a forced one.
						if (application.getSystemManager().isWifiConnected()) {
							userSettings.setNeedCheckUpdate(false);
							startDownload(url, desc, true, StringUtils.isNotBlank(minVer));
						}

					}

					@Override
					public void noNewVersion() {
						Log.d(TAG, "no new version");
						userSettings.setNeedCheckUpdate(false);
					}

					@Override
					public void onError(Exception e) {
						Log.d(TAG, "on error");
						// A failed check keeps the flag set, so the check is retried on the next
						// automatic run.
						userSettings.setNeedCheckUpdate(true);
					}
				});
				vc.check();
			}

		}
	}

	private ProgressDialog initProgressDialog() {
		ProgressDialog pb = new ProgressDialog(activity);
		pb.setMessage(activity.getText(R.string.checking_update));
		// The back key cannot dismiss it, so only the VersionChecker callbacks close it.
		pb.setCancelable(false);
		pb.setInverseBackgroundForced(false);
		return pb;
	}

	/**
	 * Single-button dialog with an empty callback; the true flag also lets a tap outside close it.
	 */
	private void createNoUpdateDialog() {
		CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(),
				activity.getString(R.string.has_no_new_version), activity.getString(R.string.has_no_new_version_msg),
				activity.getString(R.string.btn_ok), true, new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {

					}
				});
	}

	private void createHasErrorDialog() {
		CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(),
				activity.getString(R.string.has_error), activity.getString(R.string.has_error_msg),
				activity.getString(R.string.btn_ok), true, new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {

					}
				});
	}

	/**
	 * A blank minVer means the update is optional, and any non-blank minVer forces it. For
	 * example, minVer "" shows the dialog with a later button, while minVer "2.0" shows the
	 * update-or-exit dialog.
	 */
	private void showNoticeDialog(String minVer, final String apkUrl, final String newVersion, final String newVersionDesc) {
		if (StringUtils.isBlank(minVer)) {
			showUpdate(apkUrl, newVersion, newVersionDesc);
		} else {
			showForceUpdate(minVer, apkUrl, newVersion, newVersionDesc);
		}

	}

	/**
	 * The second button finishes the app through application.finish rather than only closing the
	 * dialog, and this two-button overload does not close on an outside tap.
	 */
	private void showForceUpdate(String minVer, final String apkUrl, final String newVersion, final String newVersionDesc) {
		CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(),
				activity.getString(R.string.perform_update_before_download_force), newVersionDesc,
				activity.getString(R.string.perform_update_btn), activity.getString(R.string.perform_exit_btn), new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						ZhiyueEventTrace.updateApp(activity, "try update");
						// false marks a download the user started from a dialog; true marks it as
						// forced.
						startDownload(apkUrl, newVersionDesc, false, true);
					}
				},
				new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						ZhiyueEventTrace.updateApp(activity, "later");
						application.finish(activity);
					}
				});
	}

	/**
	 * The title is a fixed text plus newVersion. The later button only records the trace event,
	 * and the dialog closes itself after either button.
	 */
	private void showUpdate(final String apkUrl, final String newVersion, final String newVersionDesc) {
		CuttDialog.createConfirmDialog(activity, activity.getLayoutInflater(),
				"检测到新版本 （版本号 " + newVersion + "）", newVersionDesc,
				activity.getString(R.string.perform_update_btn), activity.getString(R.string.btn_later), new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						ZhiyueEventTrace.updateApp(activity, "try update");
						startDownload(apkUrl, newVersionDesc, false, false);
					}
				},
				new CuttDialog.ConfirmCallback() {
					@Override
					public void onClick(View v) {
						ZhiyueEventTrace.updateApp(activity, "later");
					}
				});
	}

	/**
	 * isNotifyOrDialog is true only on the automatic path and false after the user confirms a
	 * dialog. Each call builds a new AppUpdater from the URL, description and both flags.
	 */
	private void startDownload(String url, String desc, boolean isNotifyOrDialog, boolean isForceUpdate) {

		AppUpdater au = new AppUpdater(url, desc, isNotifyOrDialog, isForceUpdate, activity);
		au.update(downloadPath);

	}
}
