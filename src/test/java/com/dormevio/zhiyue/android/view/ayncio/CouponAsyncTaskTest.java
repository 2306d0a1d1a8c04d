/*
 * Runs CouponAsyncTask against the test server. Two callbacks write the error, the result and a
 * done flag into the test's fields. await waits for that flag, clears it and asserts that no error
 * came, so each task call must be followed by exactly one await before the next call. The tests
 * cover taking a coupon, taking it a second time, removing a coupon, listing expired coupons, and
 * a merchant creating and editing a coupon. They check the callbacks' results, the server's state
 * and the local coupon manager.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponAsyncTaskTest {

	ZhiyueModel model;
	CouponAsyncTask task;

	// what a callback was handed
	Exception error;
	CouponItemMeta coupon;
	CouponItemMetas coupons;
	/**
	 * Set by either callback and cleared by await, so that each await waits for the callback of
	 * the call just made.
	 */
	boolean done;

	final CouponAsyncTask.CouponItemCallback itemCallback = new CouponAsyncTask.CouponItemCallback() {
		@Override
		public void onBegin() {
		}

		@Override
		public void handle(Exception e, CouponItemMeta result) {
			error = e;
			coupon = result;
			done = true;
		}
	};

	final CouponAsyncTask.CouponListCallback listCallback = new CouponAsyncTask.CouponListCallback() {
		@Override
		public void onBegin() {
		}

		@Override
		public void handle(Exception e, CouponItemMetas result, int count) {
			error = e;
			coupons = result;
			done = true;
		}
	};

	@Before
	public void setUp() {
		model = ((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel();
		task = new CouponAsyncTask(model);
	}

	/**
	 * done is cleared before the error is checked. Without this, a later await would return at
	 * once on the earlier callback.
	 */
	void await() {
		AppRunner.idleUntil(() -> done);
		done = false;
		assertNull(error);
	}

	/**
	 * Linear search of the server's coupons by id; returns null when no coupon has that id.
	 */
	static JsonNode serverCoupon(String id) {
		for (JsonNode coupon : TestZhiyueApplication.server.state().path("coupons")) {
			if (coupon.path("id").asText().equals(id)) {
				return coupon;
			}
		}
		return null;
	}

	@Test
	public void aTakenCouponLowersItsLeftCountAndIsFirstUnderMyCoupons() throws Exception {
		model.login("13800000001", "123456", null, false, false);
		task.loadMyCouponsNew(0, listCallback);
		await();
		// The list starts empty, so after the take below, the coupon at position 0 can only be the
		// one that was taken.
		assertEquals(0, coupons.size());

		task.getCouponForCustomer("8001", null, null, itemCallback);
		await();

		// Result 0 marks a successful take, and the server's left count for "8001" then reads 2.
		assertEquals(0, coupon.getResult());
		assertEquals(2, serverCoupon("8001").path("left").asInt());
		CouponItemMetas mine = model.getMyExtensionDataManager().getMyCouponManager().getItems(0);
		// The local manager's first page already holds the new coupon in first place, matched by
		// num, before the list is loaded again.
		assertEquals(coupon.getNum(), mine.getItems().get(0).getNum());
		task.loadMyCouponsNew(0, listCallback);
		await();
		assertEquals("咖啡买一送一", coupons.getItems().get(0).getTitle());
		assertEquals(coupon.getNum(), coupons.getItems().get(0).getNum());
	}

	@Test
	public void aCouponIsTakenOnceAndARefusalLeavesMyCouponsAsTheyWere() throws Exception {
		model.login("13800000001", "123456", null, false, false);
		task.getCouponForCustomer("8001", null, null, itemCallback);
		await();
		task.loadMyCouponsNew(0, listCallback);
		// After this load, the local list holds exactly one coupon, which the refusal below must
		// keep.
		await();

		task.getCouponForCustomer("8001", null, null, itemCallback);
		await();

		// The second take comes back with result 1 and a message. It is not an exception, so await
		// still passes. The left count and the local list are unchanged.
		assertEquals(1, coupon.getResult());
		assertEquals("已领取过这张优惠券", coupon.getMessage());
		assertEquals(2, serverCoupon("8001").path("left").asInt());
		assertEquals(1, model.getMyExtensionDataManager().getMyCouponManager().getItems(0).size());
	}

	@Test
	public void aRemovedCouponLeavesMyCoupons() throws Exception {
		// This account starts with coupon "100002" in its list of type 0.
		model.login("13800000003", "111111", null, false, false);
		task.loadMyCouponsNew(0, listCallback);
		await();
		assertEquals("100002", coupons.getItems().get(0).getNum());

		task.removeCouponForCustomer("100002", 0, itemCallback);
		await();

		assertEquals(0, model.getMyExtensionDataManager().getMyCouponManager().getItems(0).size());
		task.loadMyCouponsNew(0, listCallback);
		await();
		assertEquals(0, coupons.size());
	}

	@Test
	public void anExpiredCouponIsListedUnderExpired() throws Exception {
		model.login("13800000001", "123456", null, false, false);
		// List type 2 returns one coupon here, and its status is also 2.
		task.loadMyCouponsNew(2, listCallback);
		await();

		assertEquals(1, coupons.size());
		assertEquals("100001", coupons.getItems().get(0).getNum());
		assertEquals(2, coupons.getItems().get(0).getStatus());
	}

	@Test
	public void aMerchantsNewCouponListsWithItsFieldsAndUploadedImage() throws Exception {
		model.login("13800000002", "654321", null, false, false);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "coupon.png");
		// The launcher PNG is copied into the cache, so the first image draft points at a file
		// that exists and can be uploaded.
		Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), picture.toPath());

		// The first draft names the local file and the second names the image key "coupon1". The
		// assertions below expect the upload's key to replace the first, while "coupon1" is kept
		// as it is, in the same order.
		task.createCoupon("7001", "新品尝鲜", Arrays.asList(new ImageDraftImpl(picture.getPath(), 0, true, 0, 0),
				new ImageDraftImpl("coupon1", 0, false, 640, 360)), "限新品", "2026-1-5", "2099-12-31", 50, itemCallback);
		await();
		assertEquals(0, coupon.getResult());
		task.loadShopCoupons("7001", 0, listCallback, true);
		await();

		CouponItemMeta listed = coupons.getItems().get(0);
		assertEquals(coupon.getId(), listed.getId());
		assertEquals("新品尝鲜", listed.getTitle());
		assertEquals("限新品", listed.getDesc());
		assertEquals("2026-1-5", listed.getFrom());
		assertEquals("2099-12-31", listed.getTo());
		JsonNode created = serverCoupon(coupon.getId());
		// The new coupon's left count equals the 50 passed to createCoupon.
		assertEquals(50, created.path("left").asInt());
		String uploaded = TestZhiyueApplication.server.state().path("uploads").get(0).path("key").asText();
		assertEquals(uploaded, listed.getImages().get(0).getImageId());
		assertEquals("coupon1", listed.getImages().get(1).getImageId());
	}

	@Test
	public void anEditedCouponChangesInTheLoadedShopList() throws Exception {
		model.login("13800000002", "654321", null, false, false);
		task.loadShopCoupons("7001", 0, listCallback, true);
		await();

		// The images argument is null, and after the edit the coupon is listed with no images.
		task.updateCoupon("7001", "8001", "咖啡第二杯半价", null, "全周可用", "2024-01-01", "2099-12-31", 20, itemCallback);
		await();

		// The list is loaded straight through the coupon list manager, not through the task, so
		// the check does not go through a callback.
		CouponItemMetas loaded = model.getOrderManagers().getCouponListManager().loadNew("7001", 0);
		assertNotNull(loaded);
		CouponItemMeta edited = null;
		// The loop keeps the last match. If "8001" were missing, edited would stay null and the
		// first assertion would fail with a NullPointerException.
		for (CouponItemMeta item : loaded.getItems()) {
			if (item.getId().equals("8001")) {
				edited = item;
			}
		}
		assertEquals("咖啡第二杯半价", edited.getTitle());
		assertEquals("全周可用", edited.getDesc());
		// 7 of the 20 are taken already
		assertEquals(13, serverCoupon("8001").path("left").asInt());
		assertTrue(edited.getImages().isEmpty());
	}
}
