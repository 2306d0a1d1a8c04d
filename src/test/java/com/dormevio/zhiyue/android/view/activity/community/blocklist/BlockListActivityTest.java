/*
 * Logs in as a user who has blocked one person, then opens the block list and unblocks that person
 * from the row's button. It checks that the empty view appears and that the server's matching user
 * entry has no blocks left.
 */
package com.dormevio.zhiyue.android.view.activity.community.blocklist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockListActivityTest {

	@Test
	public void aBlockedUserIsUnblocked() throws Exception {
		// 王五 blocks 赵六
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login("13800000003", "111111", null,
				false, false);
		Activity blocks = Robolectric.buildActivity(BlockListActivity.class).setup().get();
		ListView list = blocks.findViewById(R.id.block_list);
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 1);
		// Builds the row straight from the adapter, so its unblock button carries the adapter's
		// click handler.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("赵六", ((TextView) row.findViewById(R.id.block_user_name)).getText().toString());

		row.findViewById(R.id.block_user_unblock).performClick();
		// The list empties only after the unblock call has gone through.
		AppRunner.idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, blocks.findViewById(R.id.block_list_empty).getVisibility());
		// The logged-in user is the third entry of the server's users array.
		assertEquals(0, TestZhiyueApplication.server.state().path("users").get(2).path("blocks").size());
	}
}
