/*
 * Runs the splash screen. Unless this is a sub-main entry, it first shows the splash ad kept from
 * the last start's resources. Subclasses decide when to call tryEnter and finish(mask). Entry to
 * the main activity waits until finishMask has a start-up bit set, no ad is showing and entry
 * hasn't already happened. A VIP app whose user is anonymous first shows a login button. On entry,
 * the screen may also open the draft screen or the notice that launched the app.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.SplashActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.utils.notification.NoticeOpener;

/**
 * The splash: the splash ad of the last start-up's resources, the login a VIP app asks for,
 * then the main activity once start-up has finished or timed out and no ad is showing.
 */
public abstract class SplashActivityBase extends ZhiyueActivity {

	/**
	 * Bits OR-ed into finishMask by finish(mask); any set bit allows entry.
	 */
	protected static final int FINISH_MASK_APPSTARTUP_FINISHED = 1;
	protected static final int FINISH_MASK_APPSTARTUP_TIMEOUT = 2;
	/**
	 * Request codes for the ad and login screens, told apart in onActivityResult.
	 */
	static final int REQUEST_FOR_START_AD = 1;
	static final int REQUEST_FOR_LOGIN = 2;

	protected ZhiyueApplication application;
	protected View loginButton;
	int finishMask;
	/**
	 * adShowing blocks entry until the ad returns. entered makes entry happen only once, even if
	 * finish is called again.
	 */
	boolean adShowing;
	boolean entered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		application = (ZhiyueApplication) getApplication();
		loginButton = findViewById(R.id.btn_login);
		init();
	}

	// the splash ad shows when the app starts, not when a region's app is entered
	protected void init() {
		if (isSubMain()) {
			return;
		}
		AppResource res = null;
		// Reads only the locally kept resources; a missing or unreadable copy just means no ad,
		// and the exception is dropped.
		try {
			res = application.getZhiyueModel().loadAppResource(ContentProviderTemplateMethod.ExcuteType.LOCAL,
					application.getAppId());
		} catch (Exception e) {
		}
		if (res != null && StringUtils.isNotBlank(res.getSplash())) {
			adShowing = true;
			SplashAdActivity.startForResult(this, res.getSplash(), res.getSplashWidth(), res.getSplashHeight(),
					res.getSplashTime(), REQUEST_FOR_START_AD);
		}
	}

	protected abstract void tryEnter();

	protected abstract void setDelayFinishSplash();

	protected abstract boolean isSubMain();

	/**
	 * A VIP app is for its logged-in users: an anonymous one logs in first.
	 */
	protected void checkVipLogic() {
		ZhiyueModel model = application.getZhiyueModel();
		try {
			// The stored user is queried first, with any failure ignored, before the anonymous
			// check below reads the model.
			model.queryUser(ContentProviderTemplateMethod.ExcuteType.LOCAL, application.isNav(), application.isFixNav());
		} catch (Exception e) {
		}
		if (application.getAppType() != AppParams.AppType.VIP || !model.isUserAnonymous()) {
			tryEnter();
			return;
		}
		findViewById(R.id.hint).setVisibility(View.VISIBLE);
		loginButton.setVisibility(View.VISIBLE);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipLoginActivity.startForResult(getActivity(), REQUEST_FOR_LOGIN);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FOR_START_AD) {
			adShowing = false;
			// The ad closes with any result. finish(0) adds no bit, so it enters only if start-up
			// has already set one; otherwise a later finish with a mask enters.
			finish(0);
		} else if (requestCode == REQUEST_FOR_LOGIN && resultCode == RESULT_FIRST_USER) {
			tryEnter();
		}
	}

	/**
	 * Enters the main activity, once, when start-up has finished or timed out and no ad shows.
	 */
	protected void finish(int mask) {
		finishMask |= mask;
		// Suppose start-up finishes while the ad shows: bit 1 is set but the call returns here.
		// When the ad closes, finish(0) sees mask 1 and enters.
		if (entered || adShowing || isFinishing() || finishMask == 0) {
			return;
		}
		entered = true;
		startActivity(new Intent(this, application.getCurMainActivity()));
		// These start after the main activity, so the draft screen or the notice opens on top of
		// it.
		if (SplashActivityFactory.isFromDraft(getIntent())) {
			DraftActivityFactory.start(this);
		}
		NoticeType notice = SplashActivityFactory.getNoticeType(getIntent());
		if (notice != null) {
			NoticeOpener.open(this, notice, SplashActivityFactory.getNotice(getIntent()));
		}
		finish();
	}

	protected void initWatermark() {
		((TextView) findViewById(R.id.watermark)).setText(application.getBaseAppParams().appChName());
	}

	protected void showLoading() {
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}

	protected void setBackGround() {
		findViewById(R.id.splash_root).setBackgroundResource(R.drawable.splash_bg);
	}

	/**
	 * Keeps the splash ad of the new resources on disk for the next start.
	 */
	protected void asyncResDownload() {
		AppResource res = application.getZhiyueModel().getAppResource();
		if (res != null && StringUtils.isNotBlank(res.getSplash())) {
			// Works out a size that fits the screen width from the ad's stated dimensions, and the
			// image URL asks for that size.
			ImageUtils.ImageDrawInfo info = ImageUtils.fixWidthOptimizeDrawInfoForStart(res.getSplashWidth(),
					res.getSplashHeight(), application.getSystemManager().getDisplayMetrics().widthPixels);
			application.createScopedImageFetcher().loadImageToLocal(
					ZhiyueUrl.genImageUrl0(res.getSplash(), info.imageWidth, info.imageHeight));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Subclasses handle keys in onKeyDownImpl; returning false there falls back to the normal
		// key handling.
		return onKeyDownImpl(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	public boolean onKeyDownImpl(int keyCode, KeyEvent event) {
		return false;
	}
}
