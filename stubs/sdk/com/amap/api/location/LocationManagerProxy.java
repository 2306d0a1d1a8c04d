// Stands in for AMap's location SDK 1.x (com.amap.api.location, a device service not to be had here): handed on to Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AMap's provider "lbs" (its network position, mixed with GPS once GPS is enabled) is Android's
 * network provider, and its GPS provider when enabled; other names are Android's own providers.
 */
public class LocationManagerProxy {

	static final String LBS = "lbs";

	final LocationManager locationManager;
	boolean gpsEnable;
	// each listener of the app, and the one that hands Android's positions on to it
	final Map<AMapLocationListener, LocationListener> relays = new HashMap<AMapLocationListener, LocationListener>();

	LocationManagerProxy(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
	}

	public void setGpsEnable(boolean gpsEnable) {
		this.gpsEnable = gpsEnable;
	}

	List<String> providers(String provider) {
		List<String> providers = new ArrayList<String>();
		if (LBS.equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			if (gpsEnable) {
				providers.add(LocationManager.GPS_PROVIDER);
			}
		} else {
			providers.add(provider);
		}
		List<String> known = locationManager.getAllProviders();
		providers.retainAll(known);
		return providers;
	}

	public boolean isProviderEnabled(String provider) {
		for (String name : providers(provider)) {
			if (locationManager.isProviderEnabled(name)) {
				return true;
			}
		}
		return false;
	}

	/** the newest position the providers know, null when they know none */
	public AMapLocation getLastKnownLocation(String provider) {
		Location newest = null;
		for (String name : providers(provider)) {
			Location location = locationManager.getLastKnownLocation(name);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest == null ? null : new AMapLocation(newest);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener relay = relays.get(listener);
		if (relay == null) {
			relay = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(new AMapLocation(location));
				}

				@Override
				public void onProviderEnabled(String name) {
					listener.onProviderEnabled(name);
				}

				@Override
				public void onProviderDisabled(String name) {
					listener.onProviderDisabled(name);
				}

				@Override
				public void onStatusChanged(String name, int status, Bundle extras) {
					listener.onStatusChanged(name, status, extras);
				}
			};
			relays.put(listener, relay);
		}
		for (String name : providers(provider)) {
			locationManager.requestLocationUpdates(name, minTime, minDistance, relay);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null) {
			locationManager.removeUpdates(relay);
		}
	}

	/** AMap's spelling */
	public void destory() {
		for (LocationListener relay : relays.values()) {
			locationManager.removeUpdates(relay);
		}
		relays.clear();
	}
}
