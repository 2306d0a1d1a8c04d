/*
 * Stores and reads the selected PortalRegion as JSON under the fixed key SELECTED. Write errors
 * are logged and dropped, and a read IOException gives null, so callers never get an IOException
 * from here.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.IOException;

/**
 * The region (sub-app) the user selected in the portal.
 */
public class RegionsProvider extends ContentProviderTemplateMethod {

	private static final String LOG_TAG = RegionsProvider.class.getName();

	static final String SELECTED = "selected";

	public RegionsProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "region");
	}

	public void storeSelected(PortalRegion region) {
		try {
			storeJson(SELECTED, region);
		} catch (JsonFormaterException | IOException e) {
			// The caller is not told the write failed; the failure only shows in the log.
			Log.e(LOG_TAG, "can't store the selected region", e);
		}
	}

	/** null when no region was stored or it can't be read. */
	public PortalRegion readSelected() throws DataParserException {
		try {
			return local(SELECTED, json(PortalRegion.class));
		} catch (IOException e) {
			// Only IOException becomes null; a DataParserException still reaches the caller.
			Log.e(LOG_TAG, "can't read the selected region", e);
			return null;
		}
	}
}
