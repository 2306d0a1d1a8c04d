/*
 * Turns a tapped push into a screen. open parses the push JSON into a PushVO and switches on the
 * notice type. Articles go through openArticle, which prefers the article JSON carried in the push
 * and falls back to opening by id. Chats open a conversation on the push's task id, and system
 * notices open the message centre.
 */
package com.dormevio.zhiyue.android.view.utils.notification;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.service.NoticeType;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;

/**
 * Opens what a tapped push notification is about, once the app has started: the article
 * (from the JSON fetched with the push, or else from the server), the conversation, or the
 * message centre. Other kinds open the main screen only.
 */
public class NoticeOpener {

	static final String TAG = "NoticeOpener";

	public static void open(Activity activity, NoticeType type, String pushJson) {
		PushVO push;
		try {
			// If the push cannot be parsed, it is logged and nothing opens.
			push = JsonParser.getValueEx(pushJson, PushVO.class);
		} catch (Exception e) {
			Log.e(TAG, "push unreadable: " + pushJson, e);
			return;
		}
		switch (type) {
		case ARTICLE:
			openArticle(activity, push);
			break;
		case CHATTING:
			// The task type is passed as its ordinal: USER here, GROUP for group messages below.
			ChattingActivityFactory.startChatting(activity, null, push.getTaskid(), ChattingTask.TaskType.USER.ordinal());
			break;
		case GROUP_CHATTING_MESSAGE:
			ChattingActivityFactory.startChatting(activity, null, push.getTaskid(), ChattingTask.TaskType.GROUP.ordinal());
			break;
		case SYSTEM_MESSAGE:
		// Both system kinds fall through to the same message centre.
		case SYSTEM_COMMENT_REPLY:
			VipMessageCenterActivity.start(activity);
			break;
		// Any other type opens nothing here.
		default:
			break;
		}
	}

	static void openArticle(Activity activity, PushVO push) {
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		Article article = null;
		if (StringUtils.isNotBlank(push.getArticleContent())) {
			try {
				// Malformed article JSON is logged and leaves article null, which leads to the
				// fallback below.
				article = ArticleBuilder.make(JsonParser.getValueEx(push.getArticleContent(), VoArticleDetail.class),
						null, application.getHtmlParserImpl(), application.getZhiyueModel().getMaxArticleImageWidth());
			} catch (Exception e) {
				Log.e(TAG, "pushed article unreadable", e);
			}
		}
		if (article == null) {
			// With no usable article, only a nonzero aid opens anything, e.g. aid 42 goes to
			// gotoArticleAction("42"); an aid of 0 opens nothing.
			if (push.getAid() != 0) {
				new ArticleJumper(activity, application.showAd()).gotoArticleAction("" + push.getAid());
			}
			return;
		}
		// The article's int flags become booleans here: liking, links and comments need exactly 1,
		// while any nonzero share value allows sharing.
		ArticleActivityFactory.start(activity, application.getAppChName(),
				new CardMetaAtom(article.getItemId(), article, null, CardMetaAtom.ArticleType.ARTICLE),
				article.getLikeAble() == 1, article.getShare() != 0, article.getHref() == 1, article.getCmtAble() == 1,
				application.showAd(), article.getClipId(), article.getAction());
	}
}
