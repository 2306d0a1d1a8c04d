/*
 * Runs the app startup, logs in the "张三" account and builds VipCenterActivity directly. The tests
 * check the rendered profile and the screens that its rows open, the coupon-verify row for a shop
 * owner's account, logging out through a confirm dialog, and the case of an anonymous user. Each
 * test that changes the account builds a new VipCenterActivity, because the one from setUp was
 * built for the first login.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.community.blocklist.BlockListActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.CouponManageDetailVerifyActivity;
import com.dormevio.zhiyue.android.view.activity.coupon.MyCouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {

	Activity profile;

	@Before
	public void setUp() throws Exception {
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		application.getZhiyueModel().appStartup(null, true, false, true);
		application.getZhiyueModel().login("13800000001", "123456", null, false, false);
		profile = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
	}

	@Test
	public void theProfileShowsTheUserAndItsRowsOpenTheirScreens() {
		String screen = AppRunner.screen(profile);
		// AppRunner.screen renders the profile as text, and the assertion message shows that text
		// if the check fails.
		assertTrue(screen, screen.contains("张三") && screen.contains("我的优惠券"));

		profile.findViewById(R.id.my_coupon).performClick();
		// Each row is clicked and its started activity is checked right away, so each next call
		// sees only the activity that click started.
		assertTrue(AppRunner.next(profile) instanceof MyCouponActivity);
		profile.findViewById(R.id.my_black_list).performClick();
		assertTrue(AppRunner.next(profile) instanceof BlockListActivity);
	}

	@Test
	public void aShopOwnersProfileHasTheCouponVerifyRow() throws Exception {
		((ZhiyueApplication) profile.getApplication()).getZhiyueModel().login("13800000002", "654321", null, false, false);
		Activity owners = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
		assertTrue(owners.findViewById(R.id.couponVerify).isShown());
		owners.findViewById(R.id.couponVerify).performClick();
		assertTrue(AppRunner.next(owners) instanceof CouponManageDetailVerifyActivity);
	}

	@Test
	public void loggingOutShowsTheLoginPage() {
		profile.findViewById(R.id.btn_logout).performClick();
		// The logout asks for confirmation first, and the "delete" view in that dialog confirms
		// it.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();

		// Confirming opens the login screen, finishes the center and leaves the model anonymous.
		assertTrue(AppRunner.next(profile) instanceof VipLoginActivity);
		assertTrue(profile.isFinishing());
		assertTrue(((ZhiyueApplication) profile.getApplication()).getZhiyueModel().isUserAnonymous());
	}

	@Test
	public void anAnonymousUserHasNoProfile() throws Exception {
		((ZhiyueApplication) profile.getApplication()).getZhiyueModel().logout(null, false, false);
		Activity anonymous = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
		// With no logged-in user, the center finishes as soon as it is set up.
		assertTrue(anonymous.isFinishing());
	}
}
