/*
 * Checks that a SplitMenuScrollController fills an embedded grid with the app's columns and that
 * tapping one opens the main frame listing that column. It starts the model and updates its clips
 * from the test server first. It then builds a bare activity holding a three-column grid and
 * constructs the controller on it. Last, it taps the second cell and runs the activity that the
 * tap started.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameActivityTest;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.dormevio.zhiyue.android.view.widget.GridViewForEmbed;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplitMenuScrollControllerTest {

	@Test
	public void theGridShowsTheColumnsAndATapListsOneInTheMainFrame() throws Exception {
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		// Startup and the clip update run before the controller is built, because the assertions
		// right after its construction expect the adapter to hold the columns already.
		application.getZhiyueModel().appStartup(null, true, false, true);
		application.getZhiyueModel().checkAndUpdateAppClips(false, true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		GridViewForEmbed grid = new GridViewForEmbed(activity, null);
		grid.setNumColumns(3);
		root.addView(grid);
		activity.setContentView(root);

		new SplitMenuScrollController(activity, application.createScopedImageFetcher(), grid,
				new MenuAction(activity, new Reloader(activity), 1, 2, 3, 4, 5, 6, 7), application.getZhiyueModel()
						.getAppCountsManager(), 0.59375f, 2, true);
		// No idling comes between construction and this check, so the grid's adapter is filled
		// synchronously: two columns from the test server's data.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("本地新闻", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.desc)).getText()
				.toString());

		// The tap only queues an intent on the shadow activity; AppRunner.start then runs that
		// intent so its list titles can be read.
		grid.getAdapter().getView(1, null, grid).performClick();
		Activity main = AppRunner.start(shadowOf(activity).getNextStartedActivity());
		// The second column's list holds exactly one article title.
		assertEquals(List.of("老街十家小吃推荐"), MainFrameActivityTest.titles(main));
	}
}
