/*
 * Shows a list of portal regions and lets the caller receive one back. Callers open it with start
 * or startForResult. Both go through buildIntent, which stores the MainMeta as a JSON extra and
 * adds the current region id. onCreate reads those extras back to build the adapter and picks
 * which model and app id to load from. The loader's callback then fills the adapter, and the
 * header refresh button asks the same loader to reload. getPortalRegionForResult turns a
 * PORTAL_REGION JSON extra back into an object.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppContext;
import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegions;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.util.ArrayList;

public class PortalRegionListActivity extends ZhiyueActivity {

	public static final String CURR_REGION_ID = "CURR_REGION_ID";
	public static final String MAIN_META = "MAIN_META";
	PortalRegionListLoader loader;
	public static final int RESULT_APP_CHANGED = 10;
	public static final String PORTAL_REGION = "PORTAL_REGION";

	/**
	 * Any exception from parsing is swallowed, so the caller gets null whenever the extra cannot
	 * be parsed into a PortalRegion.
	 */
	public static PortalRegion getPortalRegionForResult(Intent intent) {
		String portalRegionJson = intent.getStringExtra(PORTAL_REGION);
		PortalRegion portalRegion = null;
		try {
			portalRegion = JsonParser.getValueEx(portalRegionJson, PortalRegion.class);
		} catch (Exception e) {
		}
		return portalRegion;
	}

	public static void startForResult(Activity activity, int requestCode, MainMeta mainMeta, String currRegionId) {
		Intent intent = buildIntent(activity, mainMeta, currRegionId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Passes an empty string as the current region id, so the adapter receives "" rather than
	 * null.
	 */
	public static void start(Context activity, MainMeta mainMeta) {
		Intent intent = buildIntent(activity, mainMeta, "");
		activity.startActivity(intent);
	}

	/**
	 * With a null mainMeta, no MAIN_META extra is written, so getMainMeta later reads a null
	 * string. If serialization throws, the extra is written as an empty string instead.
	 */
	private static Intent buildIntent(Context ctx, MainMeta mainMeta, String currRegionId) {
		Intent intent = new Intent(ctx, PortalRegionListActivity.class);
		if (mainMeta != null) {
			String mainMetaJson = "";
			try {
				mainMetaJson = JsonWriter.writeValue(mainMeta);
			} catch (JsonFormaterException e) {
				e.printStackTrace();
			}
			intent.putExtra(MAIN_META, mainMetaJson);
		}
		// CURR_REGION_ID is always written, even when it is empty.
		intent.putExtra(CURR_REGION_ID, currRegionId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.region_item_list);

		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(getString(R.string.region_list_title));

		// The adapter starts with an empty list. The loader's onNewData callback later fills it
		// through setList.
		final PortalRegionListAdapter adapter = new PortalRegionListAdapter(new ArrayList<PortalRegion>(),
				getLayoutInflater(), (ZhiyueApplication) getApplication(), getActivity(),
				getMainMeta(getIntent()), true, getCurrRegionId(getIntent()));

		LoadMoreListView listview = (LoadMoreListView) findViewById(R.id.region_item_list);
		listview.setAdapter(adapter);
		ZhiyueApplication application = (ZhiyueApplication) getApplication();
		ZhiyueModel zhiyueModel = application.getZhiyueModel();
		String appId = application.getAppId();

		// A region-type sub app loads regions with the parent context's model when there is one.
		// It also uses the default app id instead of its own app id.
		if (application.getBaseAppParams().appType().equals(AppParams.AppType.REGION) && application.isSubApp()) {
			AppContext parentAppContext = application.getAppContext().getParentContext();
			if (parentAppContext == null) {
				zhiyueModel = application.getZhiyueModel();
			} else {
				zhiyueModel = parentAppContext.getZhiyueModel();
			}
			appId = application.getDefaultAppId();
		}
		// The loader is given the list and the header refresh and progress views. Results replace
		// the adapter contents, and failures are shown as a notice prefixed with the action_fail
		// text.
		loader = new PortalRegionListLoader(zhiyueModel, listview, findViewById(R.id.btn_header_refresh),
				findViewById(R.id.header_progress), appId, new PortalRegionListLoader.Callback() {

					@Override
					public void
							onNewData(PortalRegions portalRegions, boolean hasRefreshBtn) {

						adapter.setList(portalRegions.getItems(), true);
					}

					@Override
					public void onFail(String err) {
						notice(getString(R.string.action_fail) + ":" + err);
					}
				});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_header_refresh).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loader.reload(true);
			}
		});
	}

	/**
	 * Exceptions are swallowed, so this returns null when the extra is missing or malformed.
	 */
	public static MainMeta getMainMeta(Intent intent) {
		String mainMetaStr = intent.getStringExtra(MAIN_META);
		MainMeta mainMeta = null;
		try {
			mainMeta = JsonParser.getValueEx(mainMetaStr, MainMeta.class);
		} catch (Exception e) {
		}
		return mainMeta;
	}

	/**
	 * Returns null for intents that were not built by buildIntent.
	 */
	public static String getCurrRegionId(Intent intent) {
		String currRegionId = intent.getStringExtra(CURR_REGION_ID);

		return currRegionId;
	}
}
