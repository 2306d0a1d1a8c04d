package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.activity.article.ArticleForumNewActivity;

/**
 * Opens an article on its page (a community post on the forum page) and reads what the page
 * was opened with. The article itself goes through ZhiyueBundle.
 */
public class ArticleActivityFactory {

	static final String TITLE = "title";
	static final String ATOM = "atom";
	static final String NEED_LIKE = "needLike";
	static final String NEED_SHARE = "needShare";
	static final String SHOW_LINK = "showLink";
	static final String NEED_COMMENT = "needComment";
	static final String NEED_AD = "needAd";
	static final String NEED_MORE = "needMore";
	static final String CLIP_ID = "clipId";
	static final String ACTION = "action";

	/**
	 * title: the header's; like, share, link, comment: the page offers them; clipId: the column the
	 * article was opened from. False when there is no article to open.
	 */
	public static boolean start(Context context, String title, CardMetaAtom atom, boolean like, boolean share,
			boolean link, boolean comment, boolean needAd, String clipId, int action) {
		Intent intent = buildIntent(context, title, atom, like, share, link, comment, needAd, clipId, action);
		if (intent == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}

	/** as start, for the page's result (deleted, blocked, commented) */
	public static boolean startForResult(Activity activity, int requestCode, String title, CardMetaAtom atom,
			boolean like, boolean share, boolean link, boolean comment, boolean needAd, String clipId, int action) {
		Intent intent = buildIntent(activity, title, atom, like, share, link, comment, needAd, clipId, action);
		if (intent == null) {
			return false;
		}
		activity.startActivityForResult(intent, requestCode);
		return true;
	}

	private static Intent buildIntent(Context context, String title, CardMetaAtom atom, boolean like, boolean share,
			boolean link, boolean comment, boolean needAd, String clipId, int action) {
		if (atom == null || atom.getArticle() == null) {
			return null;
		}
		Class<?> page = atom.getArticleType() == CardMetaAtom.ArticleType.COMMUNITY ? ArticleForumNewActivity.class
				: ArticleActivity.class;
		Intent intent = new Intent(context, page);
		intent.putExtra(TITLE, title);
		intent.putExtra(ATOM, ZhiyueBundle.getInstance().put(atom));
		intent.putExtra(NEED_LIKE, like);
		intent.putExtra(NEED_SHARE, share);
		intent.putExtra(SHOW_LINK, link);
		intent.putExtra(NEED_COMMENT, comment);
		intent.putExtra(NEED_AD, needAd);
		// an article of a column can be reported from its page
		intent.putExtra(NEED_MORE, true);
		intent.putExtra(CLIP_ID, clipId);
		intent.putExtra(ACTION, action);
		return intent;
	}

	public static CardMetaAtom getInputAtom(Intent intent) {
		return (CardMetaAtom) ZhiyueBundle.getInstance().peek(intent.getLongExtra(ATOM, 0));
	}

	public static String getInputTitle(Intent intent) {
		return intent.getStringExtra(TITLE);
	}

	public static boolean getInputNeedLike(Intent intent) {
		return intent.getBooleanExtra(NEED_LIKE, false);
	}

	public static boolean getInputNeedShare(Intent intent) {
		return intent.getBooleanExtra(NEED_SHARE, false);
	}

	public static boolean getInputShowLink(Intent intent) {
		return intent.getBooleanExtra(SHOW_LINK, false);
	}

	public static boolean getInputNeedComment(Intent intent) {
		return intent.getBooleanExtra(NEED_COMMENT, false);
	}

	public static boolean getInputNeedAd(Intent intent) {
		return intent.getBooleanExtra(NEED_AD, false);
	}

	public static boolean getInputNeedMore(Intent intent) {
		return intent.getBooleanExtra(NEED_MORE, false);
	}
}
