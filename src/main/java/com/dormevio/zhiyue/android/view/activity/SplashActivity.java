/*
 * Splash screen that runs app startup in a background task while racing it against a timeout, and
 * sends region apps elsewhere first. tryEnter shows loading, arms the timeout through
 * setDelayFinishSplash, then executes SplashInitTask; the task's result finishes with the
 * startup-finished mask, the timeout with the timeout mask. Background callbacks of the task reach
 * the main thread through the handler field, which starts resource download after a successful
 * startup. init sends REGION apps to a region list or a region splash depending on the portal
 * region's app id, and other apps through checkVipLogic.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.factory.SquareSplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.region.PortalRegionListActivity;
import com.dormevio.zhiyue.android.view.ayncio.LocalAppClipLoader;
import com.dormevio.zhiyue.android.view.ayncio.RegionAsyncTask;
import com.dormevio.zhiyue.android.view.ayncio.SplashInitTask;

import java.util.ArrayList;

public class SplashActivity extends SplashActivityBase {

	private static final String TAG = "SplashActivity";
	/**
	 * Held so onDestroy can cancel the task if it is still running when the activity goes away.
	 */
	protected SplashInitTask splashInitTask;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the background step; a task already cancelled is left alone.
		if (splashInitTask != null && !splashInitTask.isCancelled()) {
			splashInitTask.cancel(true);
		}
	}

	@Override
	protected void tryEnter() {
		Log.d(TAG, "tryEnter");
		findViewById(R.id.hint).setVisibility(View.GONE);
		initWatermark();
		showLoading();
		loginButton.setVisibility(View.GONE);

		// The timeout is armed before the init task starts, so a startup that hangs still ends the
		// splash.
		setDelayFinishSplash();
		splashInitTask = new SplashInitTask(getActivity(), application)
				.setCallback(new SplashInitTask.Callback() {

					@Override
					public void handle(SplashInitTask.Result result) {
						Log.d(TAG, "SplashInitTask-handle finish");
						finish(FINISH_MASK_APPSTARTUP_FINISHED);
					}

					@Override
					public void doInBackgroundBeforeAppStartup() {
					}

					@Override
					public void doInBackgroundOnStartupSuccess() {
						// This runs on the background thread, so download is started by sending a
						// message to the handler, which handles it on the thread that built this
						// activity.
						handler.sendEmptyMessage(0);
					}

					@Override
					public void doInBackgroundOnStartupFailed() {
						Log.d(TAG,
								"SplashInitTask-doInBackgroundOnStartupFailed syncLoad");
						// On failed startup, local clips are loaded synchronously here while still
						// in the background step.
						new LocalAppClipLoader(application).syncLoad();
					}

				});

		splashInitTask.execute();
	}

	/**
	 * Created with the activity, so handleMessage runs on that thread; any message, whatever its
	 * content, starts asyncResDownload.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			asyncResDownload();
		}

	};

	@Override
	protected boolean isSubMain() {
		return false;
	}

	/**
	 * 延迟进入期间调用,开始计时
	 */
	@Override
	protected void setDelayFinishSplash() {
		new LocalAppClipLoader(application)
				.setCallback(new LocalAppClipLoader.Callback() {

					@Override
					public void handle(ClipMetaList appClips, Exception e) {
						// The clip load's result picks the delay; the exception is ignored and a
						// null list selects the long timeout.
						onTimeoutEnterMain(timeOutTime(appClips));
					}
				}).execute();
	}

	/**
	 * 算出超时时间
	 */
	private long timeOutTime(ClipMetaList appClips) {
		AppParams.AppType currentAppType = application.getAppType();
		long timeout;
		// Trace: null clips give 60000 ms on every branch; non-null clips give 1000 ms, except for
		// MEDIA or VIP apps with FIX navigation whose fix clip list is null or empty, which get
		// 70000 ms.
		switch (currentAppType) {
		case MEDIA:
		case VIP:
			AppParams.NavType currentNavType = application.getNavType();
			switch (currentNavType) {
			case FIX:
				if (appClips != null) {
					ArrayList<ClipMeta> fixClip = appClips.getFixClip();
					if (fixClip == null || fixClip.size() == 0) {
						timeout = 70000L;
						// This break leaves only the inner switch, skipping the assignment below
						// it.
						break;
					}
				}
				timeout = appClips != null ? 1000L : 60000L;
				break;
			default:
				timeout = appClips != null ? 1000L : 60000L;
				break;
			}
			break;
		default:

			timeout = appClips != null ? 1000L : 60000L;
			break;

		}
		return timeout;
	}

	/**
	 * 超时进入main activity
	 */
	protected void onTimeoutEnterMain(final long timeout) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Marks startup as failed and records the timeout event before finishing with the
				// timeout mask.
				application.setAppStartupSuccess(false);
				ZhiyueEventTrace.startException(getActivity(),
						"splash time out");
				finish(FINISH_MASK_APPSTARTUP_TIMEOUT);
			}
		}, timeout);
	}

	@Override
	protected void init() {
		super.init();
		setBackGround();
		initWatermark();
		if (application.getAppType().equals(AppParams.AppType.REGION)) {
			new RegionAsyncTask(application.getZhiyueModel())
					.getPortalRegion(new RegionAsyncTask.PortalRegionCallback() {
						@Override
						public void handle(PortalRegion region) {
							// A missing region or blank app id falls back to the region list; in
							// both cases this splash finishes after starting the next screen.
							if(region==null || StringUtils.isBlank(region.getAppId())){
								PortalRegionListActivity.start(getActivity(),null);
								finish();
							}else {
								SquareSplashActivityFactory.start(getActivity(), region.getAppId());
								finish();
							}
						}
					});
		} else {
			checkVipLogic();
		}
	}

	@Override
	public boolean onKeyDownImpl(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Only the down event of back is consumed, and it finishes through the application object
		// rather than this activity alone; other keys return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			application.finish(this);
			handled = true;
		}
		return handled;
	}

}
