/*
 * Picks a region from the region list in two ways. When the list is started for a result, the pick
 * comes back as the result and the server records it as the device's region. When the list is
 * started on its own, the pick opens a splash and then the main frame of the region's app.
 */
package com.dormevio.zhiyue.android.view.activity.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.view.activity.SquareSplashActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PortalRegionListActivityTest {

	ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();

	/** opens the list, waits for the server's regions and taps the third */
	Activity pickThird(ActivityController<PortalRegionListActivity> controller) {
		Activity list = controller.setup().get();
		// The ListView sits inside the region_item_list view, under the platform's list id.
		ListView regions = (ListView) list.findViewById(R.id.region_item_list).findViewById(android.R.id.list);
		// Unwrapping skips header and footer rows, so position 2 is the third region itself.
		ListAdapter adapter = ((HeaderViewListAdapter) regions.getAdapter()).getWrappedAdapter();
		AppRunner.idleUntil(() -> adapter.getCount() > 3);
		adapter.getView(2, null, regions).performClick();
		AppRunner.idleUntil(list::isFinishing);
		return list;
	}

	@Test
	public void aPickedRegionComesBackAsPortalRegion() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		PortalRegionListActivity.startForResult(caller, 7, null, "11");
		// The intent built by startForResult is reused to build the list under test, so the list
		// gets the same extras.
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		Activity list = pickThird(Robolectric.buildActivity(PortalRegionListActivity.class, intent));

		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("开发区", PortalRegionListActivity.getPortalRegionForResult(shadowOf(list).getResultIntent()).getName());
		assertEquals("13", TestZhiyueApplication.server.state().path("deviceRegions").elements().next().asText());
	}

	@Test
	public void pickedFromTheSplashTheRegionsAppStarts() {
		Activity list = pickThird(Robolectric.buildActivity(PortalRegionListActivity.class,
				new Intent(application, PortalRegionListActivity.class)));

		Activity splash = AppRunner.next(list);
		assertTrue(splash.toString(), splash instanceof SquareSplashActivity);
		// By the time the splash shows, the app id has been switched to the picked region's app.
		assertEquals("781823", application.getAppId());
		assertTrue(AppRunner.next(splash) instanceof MainFrameActivity);
	}
}
