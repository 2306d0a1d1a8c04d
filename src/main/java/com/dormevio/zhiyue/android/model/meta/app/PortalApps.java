/*
 * The portal's apps, held in a field that has no accessor.
 */
package com.dormevio.zhiyue.android.model.meta.app;

import java.util.List;

public class PortalApps {
	List<AppInfo> items;
}
