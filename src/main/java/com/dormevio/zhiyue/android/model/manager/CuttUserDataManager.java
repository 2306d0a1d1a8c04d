package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * What a user (any user, by id) liked and posted, as lists of articles.
 */
public class CuttUserDataManager {

	final ZhiyueApi api;
	final CardMetaBuilder cardMetaBuilder;
	final boolean debug;

	public CuttUserDataManager(ZhiyueApi api, CardMetaBuilder cardMetaBuilder, boolean debug) {
		this.api = api;
		this.cardMetaBuilder = cardMetaBuilder;
		this.debug = debug;
	}

	/** a page of the articles the user liked, from offset on */
	public List<CardMeta> queryLiked(String userId, String offset, ContentProviderTemplateMethod.ExcuteType excuteType)
			throws NetworkUnusableException, IOException, HttpException, DataParserException {
		ClipItemPage page = api.getUserLiked(userId, offset, excuteType);
		return cardMetaBuilder.build(page == null ? null : page.getItems(), CardMetaAtom.ArticleType.ARTICLE);
	}

	/** a page of the articles the user posted, from offset on */
	public List<CardMeta> queryPosts(String userId, String offset, ContentProviderTemplateMethod.ExcuteType excuteType)
			throws NetworkUnusableException, IOException, HttpException, DataParserException {
		VoArticles page = api.getUserPosts(userId, offset, excuteType);
		return cardMetaBuilder.build(page == null ? null : page.getItems(), CardMetaAtom.ArticleType.ARTICLE);
	}
}
