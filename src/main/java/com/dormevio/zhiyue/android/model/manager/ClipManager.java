/*
 * Reads and discards a clip's articles for whichever user UserManager holds at the moment of the
 * call, passing a null user id when there is none. queryClip fetches a page through
 * ZhiyueApi.getClip and turns its items into cards with the static CardMetaBuilder.build, using
 * the transform, parser and width this instance was built with. invalidData removes the stored
 * items through removeStoredClip.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

public class ClipManager {

	static final String TAG = "ClipManager";

	final ZhiyueApi api;
	final ArticleManager articleManager;
	final UserManager userManager;
	final AppCountsManager appCountsManager;
	final AppClipManager appClipManager;
	final ArticleAbstractTransform articleAbstractTransform;
	final HtmlParserImpl htmlParserImpl;
	final int maxArticleImageWidthPixels;

	public ClipManager(ZhiyueApi api, ArticleManager articleManager, UserManager userManager,
			AppCountsManager appCountsManager, AppClipManager appClipManager,
			ArticleAbstractTransform articleAbstractTransform, HtmlParserImpl htmlParserImpl,
			int maxArticleImageWidthPixels) {
		this.api = api;
		this.articleManager = articleManager;
		this.userManager = userManager;
		this.appCountsManager = appCountsManager;
		this.appClipManager = appClipManager;
		this.articleAbstractTransform = articleAbstractTransform;
		this.htmlParserImpl = htmlParserImpl;
		this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
	}

	// drops the stored items of the clip (of one tag, or all of them with tagId null) for the current user
	public void invalidData(String clipId, String tagId) {
		// The user is read on each call rather than kept, so a change of user between calls takes
		// effect at once.
		User user = userManager.getUser();
		try {
			api.removeStoredClip(user == null ? null : user.getId(), clipId, tagId);
		} catch (IOException e) {
			Log.e(TAG, "invalidData " + clipId, e);
		}
	}

	/** a page of the articles of the clip (of its tag tagId, or all with null), from offset on */
	public List<CardMeta> queryClip(String clipId, String tagId, String offset,
			ContentProviderTemplateMethod.ExcuteType excuteType) throws NetworkUnusableException, IOException,
			HttpException, DataParserException {
		User user = userManager.getUser();
		// A null page becomes null items, which build turns into an empty list.
		ClipItemPage page = api.getClip(user == null ? null : user.getId(), null, clipId, offset, true, excuteType,
				null, tagId);
		// Every card is typed ARTICLE, and items that fail to build are dropped, so a page may
		// yield fewer cards than the server sent.
		return CardMetaBuilder.build(page == null ? null : page.getItems(), CardMetaAtom.ArticleType.ARTICLE,
				articleAbstractTransform, htmlParserImpl, maxArticleImageWidthPixels);
	}
}
