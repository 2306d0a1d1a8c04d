/*
 * Lists the service providers of a category, likes one as a logged-in account and switches
 * category. It also checks that a user who is not logged in gets a toast and no change. Each check
 * reads the rendered rows as a single string.
 */
package com.dormevio.zhiyue.android.view.activity.sp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpCatsActivityTest {

	Activity sp;
	ListView items;

	void open() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		SpCatsActivity.start(from, "服务号");
		sp = AppRunner.next(from);
		items = sp.findViewById(R.id.sp_items);
	}

	/** the name and button text of each provider listed, once count are */
	String items(int count) {
		// Waits for exactly count rows, then joins name:button for each row with spaces and trims
		// the last space, so two rows give A:x B:y.
		AppRunner.idleUntil(() -> items.getAdapter().getCount() == count);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < count; i++) {
			View row = items.getAdapter().getView(i, null, items);
			shown.append(((TextView) row.findViewById(R.id.sp_item_name)).getText()).append(':')
					.append(((Button) row.findViewById(R.id.sp_item_like)).getText()).append(' ');
		}
		return shown.toString().trim();
	}

	@Test
	public void theProvidersOfACategoryAreListedAndLiked() throws Exception {
		((ZhiyueApplication) RuntimeEnvironment.getApplication()).getZhiyueModel().login("13800000002", "654321", null,
				false, false);
		open();
		assertEquals("好帮手家政:取消喜欢 洁净保洁:喜欢", items(2));

		items.getAdapter().getView(1, null, items).findViewById(R.id.sp_item_like).performClick();
		AppRunner.idleUntil(() -> items(2).equals("好帮手家政:取消喜欢 洁净保洁:取消喜欢"));
		// Entry 1 on the server, the row tapped, now has 2 as its first liker.
		assertEquals("2", TestZhiyueApplication.server.state().path("spItems").get(1).path("likedBy").get(0).asText());

		ListView cats = sp.findViewById(R.id.sp_cats);
		// Picks the second category; its position and id are both 1.
		cats.performItemClick(cats.getChildAt(1), 1, 1);
		AppRunner.idleUntil(() -> items(1).equals("老王家电维修:喜欢"));
	}

	@Test
	public void aUserWhoIsNotLoggedInCannotLike() {
		open();
		// Waits until both rows are shown before the tap.
		items(2);
		items.getAdapter().getView(1, null, items).findViewById(R.id.sp_item_like).performClick();
		AppRunner.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The rows read the same as before the tap.
		assertEquals("好帮手家政:喜欢 洁净保洁:喜欢", items(2));
	}
}
