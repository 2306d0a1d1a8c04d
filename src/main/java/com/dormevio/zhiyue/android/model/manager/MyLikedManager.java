/*
 * Keeps the current user's liked articles as cards in an in-memory CardLink and fetches pages of
 * them from the server. likeArticle puts a new card at the head, first removing any earlier card
 * for that item. cancelLikeArticle removes one card and clear empties the link, and all three lock
 * on the CardLink itself. queryMyLiked does not touch that link; it returns a freshly built page.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.user.User;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * The articles the current user liked here, newest first, one card each (atom id = item id).
 */
public class MyLikedManager {

	final ZhiyueApi api;
	final UserManager userManager;
	final ArticleManager articleManager;
	final CardMetaBuilder cardMetaBuilder;
	final boolean debug;
	/**
	 * Every change to this link is made inside synchronized(myLiked), so it serves as the lock as
	 * well as the list.
	 */
	final CardLink myLiked = new CardLink("myLiked");

	public MyLikedManager(ZhiyueApi api, UserManager userManager, ArticleManager articleManager,
			CardMetaBuilder cardMetaBuilder, boolean debug) {
		this.api = api;
		this.userManager = userManager;
		this.articleManager = articleManager;
		this.cardMetaBuilder = cardMetaBuilder;
		this.debug = debug;
	}

	// also fetches the first page of the user's liked list again, so that the stored copy holds the article
	public void likeArticle(Article article) throws NetworkUnusableException, IOException, HttpException,
			DataParserException {
		CardMeta card = new CardMeta();
		card.add(new CardMetaAtom(article.getItemId(), article, null, CardMetaAtom.ArticleType.MYLIKED));
		synchronized (myLiked) {
			// Removing before adding means that liking the same article twice leaves one card,
			// moved to the front.
			myLiked.removeAtom(article.getItemId());
			myLiked.addBeforHead(card);
		}
		User user = userManager.getUser();
		// Without a user the server is not asked, but the card has already been added locally; the
		// fetched page itself is discarded.
		if (user != null) {
			api.getMyLiked(user.getId(), "0", ContentProviderTemplateMethod.ExcuteType.REMOTE);
		}
	}

	/** a page of the articles the current user liked, from offset on */
	public List<CardMeta> queryMyLiked(String offset, ContentProviderTemplateMethod.ExcuteType excuteType)
			throws NetworkUnusableException, IOException, HttpException, DataParserException {
		User user = userManager.getUser();
		ClipItemPage page = api.getMyLiked(user == null ? null : user.getId(), offset, excuteType);
		// A null page gives an empty list, and each card is typed MYLIKED.
		return cardMetaBuilder.build(page == null ? null : page.getItems(), CardMetaAtom.ArticleType.MYLIKED);
	}

	public void cancelLikeArticle(String itemId) {
		synchronized (myLiked) {
			myLiked.removeAtom(itemId);
		}
	}

	public void clear() {
		synchronized (myLiked) {
			myLiked.reset();
		}
	}
}
