// Stands in for AMap's location SDK 1.x (com.amap.api.location, a device service not to be had here): a position.
package com.amap.api.location;

import android.location.Location;

/**
 * A position, as Android's location service gave it (WGS-84; AMap itself gives GCJ-02 in China).
 */
public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
