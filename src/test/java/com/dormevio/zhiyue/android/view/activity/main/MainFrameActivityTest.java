package com.dormevio.zhiyue.android.view.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivityTest;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivityTest;
import com.dormevio.zhiyue.android.view.activity.community.CommunityPostActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.navigation.model.Reloader;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFrameActivityTest {

	/** the titles the main page lists, once it has loaded */
	public static List<String> titles(Activity activity) {
		// Waits until refreshing stops. Positions without a card atom are left out of the titles.
		MainActivityController page = mainPage(activity);
		AppRunner.idleUntil(() -> !page.listView.isRefreshing());
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < page.adapter.getCount(); i++) {
			CardMetaAtom atom = page.adapter.getCardMetaAtomByPosition(i);
			if (atom != null) {
				titles.add(atom.getArticleTitle());
			}
		}
		return titles;
	}

	static MainActivityController mainPage(Activity activity) {
		// MainFrameActivity keeps its pages in a private array "pages" inside navPages, read by
		// reflection; slot 0 is the home page. Any activity that is neither type fails with a
		// ClassCastException.
		return activity instanceof MainFrameActivity
				? (MainActivityController) ((Object[]) ReflectionHelpers.getField(((MainFrameActivity) activity).navPages, "pages"))[0]
				: ((MainListActivity) activity).mainPage;
	}

	// the splash has started the app up before the main frame opens
	@Before
	public void startUp() throws Exception {
		// Runs before each test, so every frame is built from the server's columns: startup first,
		// then the clip update.
		ZhiyueApplication application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		application.getZhiyueModel().appStartup(null, true, false, true);
		application.getZhiyueModel().checkAndUpdateAppClips(false, true);
	}

	/** the tab bar's labels, in order */
	static List<String> tabs(Activity main) {
		ViewGroup bar = main.findViewById(R.id.nav_fix_footer);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Each tab keeps its label in desc, and the child order is the order on screen.
			tabs.add(((TextView) bar.getChildAt(i).findViewById(R.id.desc)).getText().toString());
		}
		return tabs;
	}

	@Test
	public void theTabBarHasTheFixedColumnsByPositionAndMoreWithTheHomeTabMarked() {
		Activity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		assertEquals(List.of("首页", "社区", "我的", "更多"), tabs(main));
		ViewGroup bar = main.findViewById(R.id.nav_fix_footer);
		// Only the home tab at index 0 carries the selected color, so tab 1 must differ.
		int selected = main.getColor(R.color.nav_fix_footer_font_select_black);
		assertEquals(selected, ((TextView) bar.getChildAt(0).findViewById(R.id.desc)).getCurrentTextColor());
		assertFalse(selected == ((TextView) bar.getChildAt(1).findViewById(R.id.desc)).getCurrentTextColor());
	}

	@Test
	public void theHomeFeedListsTheColumnsArticlesNewestFirstAndATapOpensOne() {
		Activity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		// The expected order is newest first.
		assertEquals(List.of("老街十家小吃推荐", "地铁二号线延长段试运行", "城南新公园周末开放"), titles(main));
		assertEquals("知悦", ((TextView) main.findViewById(R.id.header_title)).getText().toString());

		ListView list = main.findViewById(android.R.id.list);
		// Headers come before the articles, so the first article's position equals the header
		// count.
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(first), first, 0);
		Activity page = AppRunner.next(main);
		assertTrue(page instanceof ArticleActivity);
		assertTrue(AppRunner.screen(page).contains("老街十家小吃推荐"));
	}

	@Test
	public void aRowShowsItsPicturesCountAndATapOnThePictureOpensTheArticlesImages() {
		// 老街十家小吃推荐 has two images
		ObjectNode article = (ObjectNode) TestZhiyueApplication.server.state().withArray("articles").get(2);
		// Two images are added before the frame opens, so the first load already sees them.
		article.putArray("images").add(article.objectNode().put("imageId", "avatar1"))
				.add(article.objectNode().put("imageId", "avatar2"));
		Activity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		titles(main);
		ListView list = main.findViewById(android.R.id.list);
		// The first child after the headers is the first article's row.
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("共2张", ((TextView) row.findViewById(R.id.text_images_count)).getText().toString());
		// Tapping a picture opens the viewer, which shows the total of 2.
		row.findViewById(R.id.image_1).performClick();

		Activity viewer = AppRunner.next(main);
		assertEquals("2", ((TextView) viewer.findViewById(R.id.num_total)).getText().toString());
	}

	@Test
	public void aColumnPickedElsewhereIsListedInTheMainFrame() {
		ActivityController<MainFrameActivity> frame = Robolectric.buildActivity(MainFrameActivity.class).setup();
		Activity main = frame.get();
		titles(main);
		// Loading clip 102 starts an activity. Its intent is handed back to the same frame through
		// newIntent, and the frame then lists that column.
		new Reloader(main).load(null, "美食", IReLoadableMainActivity.DataType.CLIP_FEED, "102", 0, false, false, false,
				null, null);
		Intent back = shadowOf(main).getNextStartedActivity();
		frame.newIntent(back);

		assertEquals(List.of("老街十家小吃推荐"), titles(main));
		assertEquals("美食", ((TextView) main.findViewById(R.id.header_title)).getText().toString());
	}

	@Test
	public void myLikesOpenInAFrameOfTheirOwn() throws Exception {
		ArticleActivityTest.logIn();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		MainMeta meta = new MainMeta();
		meta.setTitle("我的喜欢");
		meta.setDataType(IReLoadableMainActivity.DataType.MYLIKE_FEED);
		// 张三 likes 老街十家小吃推荐
		((ObjectNode) TestZhiyueApplication.server.state().withArray("articles").get(2)).with("likedBy").put("1", 1);
		MainActivityFactory.startMainFrameNotOnlyPush(from, meta);

		Activity likes = AppRunner.next(from);
		assertEquals(List.of("老街十家小吃推荐"), titles(likes));
		likes.findViewById(R.id.btn_header_left).performClick();
		assertTrue(likes.isFinishing());
	}

	@Test
	public void aFeedTheServerCannotGiveIsReported() {
		TestZhiyueApplication.server.stop();
		Activity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		// With the server down, the list stays empty and the connection failure toast is shown.
		assertEquals(List.of(), titles(main));
		assertEquals(main.getString(R.string.error_network_connection_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSecondBackWithinTwoSecondsEndsTheApp() {
		Activity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back is consumed and only warns; the frame keeps running.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(main.isFinishing());
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());

		// The second back is sent right after the first, inside the two-second window.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	/**
	 * Indices follow the tab order: 0 home, 1 community, 2 profile, 3 more.
	 */
	static void tapTab(Activity main, int index) {
		((ViewGroup) main.findViewById(R.id.nav_fix_footer)).getChildAt(index).performClick();
	}

	/**
	 * Checks only the page's own visibility, not its parents'.
	 */
	static boolean shown(Activity main, int page) {
		return main.findViewById(page).getVisibility() == View.VISIBLE;
	}

	@Test
	public void theCommunityAndMoreTabsShowTheirPagesInPlaceOfTheHomeFeed() {
		Activity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		tapTab(main, 1);
		assertTrue(shown(main, R.id.community_manager));
		assertFalse(shown(main, R.id.main_frame_manager));
		// The community page loads asynchronously, so poll until the post appears.
		AppRunner.idleUntil(() -> AppRunner.screen(main).contains("周末一起去爬山吗"));

		tapTab(main, 3);
		assertTrue(shown(main, R.id.more_manager));
		assertFalse(shown(main, R.id.community_manager));
		AppRunner.idleUntil(() -> AppRunner.screen(main).contains("搜索"));
	}

	/** 张三 logs in on the profile tab's login page, which gives way to his profile */
	static void logInOnTheProfileTab(Activity main) {
		tapTab(main, 2);
		// Before login, the profile tab shows the login page and hides the profile.
		assertTrue(shown(main, R.id.login_manager));
		assertFalse(shown(main, R.id.vip_profile_manager));

		((EditText) main.findViewById(R.id.vip_login_account)).setText("13800000001");
		((EditText) main.findViewById(R.id.vip_login_password)).setText("123456");
		main.findViewById(R.id.vip_login_button).performClick();
		// Login is asynchronous. The profile page replaces the login page once it succeeds.
		AppRunner.idleUntil(() -> shown(main, R.id.vip_profile_manager));
	}

	@Test
	public void theProfileTabAsksAnAnonymousUserToLogInAndShowsTheProfileAfter() {
		Activity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		logInOnTheProfileTab(main);
		assertFalse(shown(main, R.id.login_manager));
		assertTrue(AppRunner.screen(main).contains("张三"));
	}

	@Test
	public void theCommunityTabsPublishButtonOpensThePostScreen() throws Exception {
		ArticleActivityTest.logIn();
		Activity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		tapTab(main, 1);
		// The search is scoped to the community page, so the button found is that page's own
		// header button.
		View post = main.findViewById(R.id.community_manager).findViewById(R.id.header_post);
		// isShown needs every ancestor visible, so this fails if the community page is hidden.
		assertTrue(post.isShown());
		post.performClick();
		assertTrue(AppRunner.next(main) instanceof CommunityPostActivity);
	}

	@Test
	public void theCommunityTabShowsTheUnreadRepliesTheLoginBrought() {
		// The post is added before the login, so the login brings its unread reply.
		CommunityActivityTest.addMyPost();
		Activity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		logInOnTheProfileTab(main);
		tapTab(main, 1);
		TextView label = main.findViewById(R.id.community_manager).findViewById(R.id.notification);
		assertTrue(label.isShown());
		// The label counts exactly one unread reply.
		assertEquals("1", label.getText().toString());
	}
}
