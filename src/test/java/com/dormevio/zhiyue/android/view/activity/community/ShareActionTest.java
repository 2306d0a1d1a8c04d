/*
 * Exercises the share sheet that ShareAction builds. A faked messaging-app install gives the sheet
 * its image-share targets, and pick opens the sheet and clicks the row whose description matches.
 * The timeline test reads the request captured in WXAPIFactory.lastReq. The weibo tests go through
 * the bind page in InternalBrowser: they fetch that page over HTTP with an account, then pass the
 * browser's result back through ShareAction.onActivityResult. Model startup runs before every
 * test, and both the bind callback and the result handler receive the same two request codes.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppRunner;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.TestZhiyueApplication;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ShareActionTest {

	/**
	 * Request codes for the two bind flows; the same pair goes to gotoBindSns and to
	 * onActivityResult, so a result maps back to its vendor.
	 */
	static final int BIND_SINA = 1;
	static final int BIND_QQWEIBO = 2;

	ZhiyueApplication application;
	ZhiyueModel model;
	Activity activity;
	/**
	 * The title, article id 5001 and link are what the tests expect in the outgoing share.
	 */
	ShareInfo shareInfo = new ShareInfo("", "城南新公园周末开放", "5001", "公园内有步道", 0,
			"http://vendor.example/article/5001", null, null);

	@Before
	public void setUp() throws Exception {
		application = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		model = application.getZhiyueModel();
		// Startup has to finish before any ShareAction or login call uses the model.
		model.appStartup(null, true, false, true);
		installWeixin("发送给朋友", "发送到朋友圈");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	// WeChat on the device: its two share activities
	void installWeixin(String... labels) {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(application.getPackageManager()).installPackage(weixin);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		for (String label : labels) {
			// The label's hashCode only gives each fake component a distinct class name.
			ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui." + label.hashCode());
			ActivityInfo info = shadowOf(application.getPackageManager()).addActivityIfNotPresent(component);
			info.nonLocalizedLabel = label;
			ResolveInfo resolveInfo = new ResolveInfo();
			resolveInfo.activityInfo = info;
			resolveInfo.nonLocalizedLabel = label;
			// Registers each activity as a handler of an image/jpeg ACTION_SEND, so a package
			// manager query for that intent returns it.
			shadowOf(application.getPackageManager()).addResolveInfoForIntent(send, resolveInfo);
		}
	}

	void pick(String target) {
		// Building ShareAction shows the sheet by itself; the instance is not kept, and the sheet
		// is found as the latest dialog.
		new ShareAction(activity, shareInfo, application.createScopedImageFetcher(), model,
				application.getArticleContentTransform(), activity.getLayoutInflater(),
				new ShareAction.WeiboNotBindOnShareCallback() {
					@Override
					public void onNotBind(ShareInfo shareInfo, String venderId) {
						// The third and later arguments are passed through as given; only the two
						// request codes are checked again below.
						ShareAction.gotoBindSns(activity, venderId, BIND_SINA, BIND_QQWEIBO, 3);
					}
				});
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView list = (ListView) sheet.findViewById(R.id.list_share_action);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ShareAction.ShareActionItem item = (ShareAction.ShareActionItem) list.getAdapter().getItem(i);
			if (item.getActionDesc().equals(target)) {
				// Builds row i through the adapter and clicks it, so the listener the adapter
				// attaches runs even for rows off screen.
				list.getAdapter().getView(i, null, list).performClick();
				return;
			}
		}
		// Fails outright when the sheet lacks the target instead of clicking nothing.
		throw new AssertionError("no target " + target);
	}

	@Test
	public void theTimelineGetsAWebpageWithTheArticlesTitleAndUrl() {
		pick("朋友圈");
		AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("城南新公园周末开放", ((TextView) preview.findViewById(R.id.share_title)).getText().toString());
		// The positive button sends; idling the main looper runs the queued work before the
		// request is read.
		preview.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("城南新公园周末开放", req.message.title);
		assertEquals("http://vendor.example/article/5001", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// The thumbnail must fit within 32768 bytes.
		assertTrue(req.message.thumbData.length <= 32768);
	}

	/** signs in with the vendor's account on the page the browser loaded (the vendor's), and follows where it ends */
	static void signIn(InternalBrowser bind, String account) throws Exception {
		ShadowWebView web = shadowOf((WebView) bind.findViewById(R.id.inter_web));
		// The account goes on as a query parameter to the page the browser last loaded, so the
		// server sees that same URL plus the account.
		URL page = new URL(web.getLastLoadedUrl() + "?account=" + account);
		HttpURLConnection connection = (HttpURLConnection) page.openConnection();
		// Copies the extra headers the browser sent, so this request carries the same context as
		// the in-app page.
		web.getLastAdditionalHttpHeaders().forEach(connection::setRequestProperty);
		// The reply is read as UTF-8 and searched for a url= target; the first match up to a
		// double quote is taken.
		Matcher refresh = Pattern.compile("url=([^\"]*)").matcher(new String(connection.getInputStream().readAllBytes(),
				StandardCharsets.UTF_8));
		assertTrue(refresh.find());
		// Resolves the target against the page URL, turning a relative path into an absolute one,
		// and hands it to the WebView client as if the page had navigated there.
		web.getWebViewClient().shouldOverrideUrlLoading(null, new URL(page, refresh.group(1)).toString());
	}

	@Test
	public void anUnboundVendorIsBoundOnItsPageThenShared() throws Exception {
		model.login("13800000001", "123456", null, true, false);
		pick("腾讯微博");
		InternalBrowser bind = (InternalBrowser) AppRunner.next(activity);
		// The bind page is served by the test server under /sns/bind/qqweibo.
		assertEquals("http://" + TestZhiyueApplication.server.address() + "/sns/bind/qqweibo",
				InternalBrowserFactory.getInputUrl(bind.getIntent()));
		signIn(bind, "zhangsan_qq");
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

		// Replays the browser's result code as if the host had received it under the qqweibo
		// request code.
		ShareAction.onActivityResult(BIND_QQWEIBO, shadowOf(bind).getResultCode(), null, activity, shareInfo, BIND_SINA,
				BIND_QQWEIBO, 3);
		Activity share = AppRunner.next(activity);
		// The header's right button sends the share.
		share.findViewById(R.id.btn_header_right_0).performClick();
		AppRunner.idleUntil(share::isFinishing);
		JsonNode held = TestZhiyueApplication.server.state().get("shares").get(0);
		// Targets are stored as a comma-terminated list, here holding only qqweibo.
		assertEquals("qqweibo,", held.path("target").asText());
		assertEquals("5001", held.path("articleId").asText());
	}

	@Test
	public void aVendorAccountAnotherUserHoldsShowsTheDuplicateDialog() throws Exception {
		model.login("13800000002", "654321", null, true, false);
		pick("新浪微博");
		InternalBrowser bind = (InternalBrowser) AppRunner.next(activity);
		// This vendor account is already bound to another user, so the bind result ends in the
		// duplicate dialog.
		signIn(bind, "zhangsan");

		ShareAction.onActivityResult(BIND_SINA, shadowOf(bind).getResultCode(), null, activity, shareInfo, BIND_SINA,
				BIND_QQWEIBO, 3);
		assertEquals("该社交站账号已存在绑定！为保证账号安全，请解除和原账号的绑定后继续。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
