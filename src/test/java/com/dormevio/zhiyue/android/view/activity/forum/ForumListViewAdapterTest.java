package com.dormevio.zhiyue.android.view.activity.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForumListViewAdapterTest {

	static CardMetaAtom atom(String id, String title, int pin, String images) throws Exception {
		ContribBvo bvo = new ObjectMapper().readValue("{\"id\":\"" + id + "\",\"itemId\":\"9" + id + "\",\"title\":\""
				+ title + "\",\"text\":\"" + title + "\",\"updateTime\":1417651200,\"pin\":" + pin
				+ ",\"user\":{\"userId\":\"2\",\"name\":\"李四\"},\"images\":" + images
				+ ",\"stat\":{\"comments\":2}}", ContribBvo.class);
		return new CardMetaAtom(id, new ContribItem(bvo).toArticle(), null, CardMetaAtom.ArticleType.COMMUNITY);
	}

	@Test
	public void pinnedPostsComeFirstBetweenGreySpacersThenTheOthersWithTheirFirstImage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MainFrameContext context = new MainFrameContext(activity,
				((ZhiyueApplication) activity.getApplication()).createScopedImageFetcher());
		ForumListViewAdapter adapter = new ForumListViewAdapter(context, null, null);
		CardMeta meta = new CardMeta();
		meta.add(atom("1", "版规", 1, "[]"));
		meta.add(atom("2", "周末爬山", 0, "[{\"imageId\":\"a\",\"width\":80,\"height\":60},{\"imageId\":\"b\"}]"));
		meta.add(atom("3", "闲置自行车", 0, "[]"));
		CardLink link = new CardLink("forum", List.of(meta), null);
		adapter.setData(link).notifyDataSetChanged();

		// grey, pinned, grey, two items
		assertEquals(5, adapter.getCount());
		assertNull(adapter.getCardMetaAtomByPosition(0));
		assertEquals("版规", text(adapter.getView(1, null, null), R.id.text_title));
		assertNull(adapter.getCardMetaAtomByPosition(2));
		View item = adapter.getView(3, null, null);
		assertEquals("周末爬山", text(item, R.id.text_title));
		assertEquals("共2张", text(item, R.id.text_images_count));
		assertEquals("李四", text(item, R.id.text_user_name));
		assertEquals("2", text(item, R.id.text_comments_count));
		assertEquals(View.GONE, adapter.getView(4, null, null).findViewById(R.id.lay_images).getVisibility());
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
