package com.dormevio.zhiyue.android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.List;

/**
 * The device's last known location, as the "loc" request parameter: "longitude,latitude"
 * (the order HttpParamFactory.buildGetCoupon uses for "lbs").
 */
public class LocationDetecter {

	final LocationManager locationManager;
	final Context context;

	public LocationDetecter(LocationManager locationManager, Context context) {
		this.locationManager = locationManager;
		this.context = context;
	}

	/**
	 * @param gps only the GPS fix; otherwise the newest fix of the enabled providers
	 * @return null when the app may not read the location or no fix is known
	 */
	public String detect(boolean gps) {
		boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
		boolean coarse = fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
		if (!coarse || (gps && !fine)) {
			return null;
		}
		List<String> providers = gps ? Collections.singletonList(LocationManager.GPS_PROVIDER)
				: locationManager.getProviders(true);
		Location best = null;
		for (String provider : providers) {
			// without the fine permission only the network provider answers
			if (!fine && !LocationManager.NETWORK_PROVIDER.equals(provider)) {
				continue;
			}
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best == null ? null : best.getLongitude() + "," + best.getLatitude();
	}

	private boolean granted(String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
