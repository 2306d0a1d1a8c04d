// Stands in for AMap's location SDK 1.x (com.amap.api.location, a device service not to be had here): who is told of new positions.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
