/*
 * Wraps the AMap location proxy to hold one recent "lbs" fix no older than SHELF_LIFE and hand it
 * to a single waiting Callback. startLocation must run first: it creates the proxy, records
 * whether the provider is enabled, seeds the result from the last known location and registers for
 * updates. getLocation answers at once when the provider is disabled or a fix is held; otherwise
 * it stores the callback, which the listener fires once on the next accepted fix and then clears.
 * destory unregisters the listener and releases the proxy.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * manage location function 
 */
public class CustomerLocationController {

	/**
	 * 15 minutes in milliseconds, 900000; used both as the maximum fix age and as the update
	 * interval once a fix is held.
	 */
	static long SHELF_LIFE = 15 * 60000;
	LocationManagerProxy lm;
	/**
	 * Stays false until startLocation checks the provider, so getLocation called earlier reports
	 * onNotEnable.
	 */
	boolean enable = false;
	AMapLocation locationResult;
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Only a fix that passes the age check becomes the result.
			tryUpdateLocationResult(aMapLocation);
			if (callback != null && locationResult != null) {
				callback.onGetLocation(locationResult);
				// Cleared after one delivery so later updates do not call the same callback again.
				callback = null;
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			// ignore
		}

		@Override
		public void onProviderDisabled(String provider) {
			// ignore
		}

		@Override
		public void onProviderEnabled(String provider) {
			// ignore
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// ignore
		}
	};

	Callback callback;

	public interface Callback {
		/**
		 * if system not enabled, call {@link #onNotEnable()}
		 * if system get location, call {@link #onGetLocation(AMapLocation)}
		 */
		void onNotEnable();
		
		void onGetLocation(AMapLocation location);

		void beginLocationUpdate();
	}

	Context context;

	public CustomerLocationController(Context context) {
		this.context = context;
	}

	public void startLocation() {
		if (lm == null) {
			lm = LocationManagerProxy.getInstance(context);
		}
		lm.setGpsEnable(true);
		// If the check throws, enable keeps its earlier value.
		try {
			enable = lm.isProviderEnabled("lbs");
		} catch (Exception e) {
			// ignore
		}
		if (enable) {
			AMapLocation lastlocation = lm.getLastKnownLocation("lbs");
			tryUpdateLocationResult(lastlocation);
		}
		// With a fix already held, updates are asked for no more often than every 15 minutes; with
		// none, minTime 0 asks for one as soon as possible.
		long minTime = SHELF_LIFE;
		if (locationResult == null)
			minTime = 0;
		requestLocationUpdate(minTime);
	}

	public void getLocation(Callback callback) {
		if (callback != null) {
			if (!enable) {
				callback.onNotEnable();
			} else if (locationResult != null) {
				callback.onGetLocation(locationResult);
			} else {
				// Replaces any callback still waiting, so only the latest caller is answered.
				this.callback = callback;
				requestLocationUpdate(0);
				callback.beginLocationUpdate();
			}
		}
	}

	public void cancelGetLocation() {
		if (callback != null)
			callback = null;
	}

	private void requestLocationUpdate(long minTime) {
		// Nothing is requested while disabled, so a waiting callback gets no answer.
		if (enable)
			lm.requestLocationUpdates("lbs", minTime, 0, locationListener);
	}

	private void tryUpdateLocationResult(AMapLocation newLocation) {
		// A fix is taken only if at most 15 minutes old: one stamped 10:00 is accepted at 10:14
		// and rejected at 10:16. It also never replaces a newer held fix; an equal time does
		// replace it. Age is checked only on arrival, so a held fix stays until a newer one
		// arrives.
		if (newLocation != null && (newLocation.getTime() + SHELF_LIFE) >= System.currentTimeMillis()) {
			if (this.locationResult == null || this.locationResult.getTime() <= newLocation.getTime()) {
				this.locationResult = newLocation;
			}
		}
	}

	/**
	 * After this lm is null, so a later startLocation builds a new proxy.
	 */
	public void destory() {
		if (lm != null) {
			lm.removeUpdates(locationListener);
			lm.destory();
			lm = null;
		}
	}
	
}
