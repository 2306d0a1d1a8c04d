/*
 * Checks CustomerLocationController against Robolectric's shadow LocationManager, and the server's
 * answer to taking coupon 8002, which needs a position. Each callback appends a word to told, so a
 * test checks the order of callbacks through the list's text, and the last location delivered is
 * kept in got. A test switches providers on or off, calls startLocation, then asks for a position
 * with getLocation. The answer comes at once from a recent last-known fix, or later from a
 * simulated location. take then sends a coordinate, or none, through CouponAsyncTask and waits for
 * the server's result.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.view.ayncio.CouponAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * A coupon that wants a position (lbs): the controller that takes it, and the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerLocationControllerTest {

	Application application;
	ShadowLocationManager locations;
	/**
	 * Filled in call order by the callback and compared through its toString, for example
	 * [waiting, location].
	 */
	List<String> told = new ArrayList<String>();
	/**
	 * The location from the latest onGetLocation; it stays null until one arrives.
	 */
	AMapLocation got;

	final CustomerLocationController.Callback callback = new CustomerLocationController.Callback() {
		@Override
		public void onNotEnable() {
			told.add("not enabled");
		}

		@Override
		public void onGetLocation(AMapLocation location) {
			told.add("location");
			got = location;
		}

		@Override
		public void beginLocationUpdate() {
			told.add("waiting");
		}
	};

	@Before
	public void setUp() {
		application = RuntimeEnvironment.getApplication();
		// Grants both location permissions, so each test varies only the providers and the fixes.
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Builds a network-provider fix. Its time is in milliseconds since the epoch, and that time is
	 * what the fifteen-minute test below changes.
	 */
	static Location fix(double lat, double lng, long time) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(time);
		return location;
	}

	CouponItemMeta take(String lat, String lng) {
		// A one-element array lets the anonymous callback store the result, since inner classes
		// may capture only effectively final locals.
		CouponItemMeta[] taken = new CouponItemMeta[1];
		new CouponAsyncTask(((ZhiyueApplication) application).getZhiyueModel()).getCouponForCustomer("8002", lat, lng,
				new CouponAsyncTask.CouponItemCallback() {
					@Override
					public void onBegin() {
					}

					@Override
					public void handle(Exception e, CouponItemMeta result) {
						taken[0] = result;
					}
				});
		// The wait ends only once handle has received a non-null result, so a refusal must also
		// arrive as a result object.
		AppRunner.idleUntil(() -> taken[0] != null);
		return taken[0];
	}

	@Test
	public void withLocationOffTheUserIsToldAndTheServerRefusesATakeWithoutAPosition() throws Exception {
		// With both providers off, the controller must report not enabled at once, without
		// starting to wait.
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		CustomerLocationController controller = new CustomerLocationController(application);
		controller.startLocation();

		controller.getLocation(callback);

		assertEquals("[not enabled]", told.toString());
		((ZhiyueApplication) application).getZhiyueModel().login("13800000001", "123456", null, false, false);
		// Null coordinates stand for a user without a position. The server answers with result 1
		// and a message rather than failing the request.
		CouponItemMeta refused = take(null, null);
		assertEquals(1, refused.getResult());
		assertEquals("需要您的位置才能领取", refused.getMessage());
	}

	@Test
	public void withNoFixYetItWaitsForOneAndThePositionTakesTheCoupon() throws Exception {
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		CustomerLocationController controller = new CustomerLocationController(application);
		controller.startLocation();

		// With the provider on but no last-known fix, the controller reports waiting and registers
		// for updates.
		controller.getLocation(callback);
		assertEquals("[waiting]", told.toString());
		// The simulated fix reaches the registered listener asynchronously, so the test waits for
		// got to be set.
		locations.simulateLocation(fix(23.1300, 113.2650, System.currentTimeMillis()));
		AppRunner.idleUntil(() -> got != null);

		assertEquals("[waiting, location]", told.toString());
		((ZhiyueApplication) application).getZhiyueModel().login("13800000001", "123456", null, false, false);
		// The coordinates are sent as decimal strings, and result 0 means the take succeeded.
		CouponItemMeta taken = take(Double.toString(got.getLatitude()), Double.toString(got.getLongitude()));
		assertEquals(0, taken.getResult());
		// destory must unregister the controller's listener, leaving the shadow manager with none.
		controller.destory();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void aFixOlderThanFifteenMinutesIsNotUsed() {
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// This last-known fix is 16 * 60000 = 960000 ms old, past fifteen minutes, so it is not
		// used and the controller waits instead.
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				fix(23.13, 113.265, System.currentTimeMillis() - 16 * 60000));
		CustomerLocationController controller = new CustomerLocationController(application);
		controller.startLocation();

		controller.getLocation(callback);

		assertEquals("[waiting]", told.toString());
		assertNull(got);
		// A fix one minute old is within the limit. A second controller reads it and reports it at
		// once, appending location after the earlier waiting.
		Location fresh = fix(23.13, 113.265, System.currentTimeMillis() - 60000);
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fresh);
		CustomerLocationController second = new CustomerLocationController(application);
		second.startLocation();
		second.getLocation(callback);
		assertEquals("[waiting, location]", told.toString());
		// Matching times show that the fresh fix itself was handed over.
		assertEquals(fresh.getTime(), got.getTime());
	}
}
