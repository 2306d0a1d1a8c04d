/*
 * Wraps one Article and its Clip with an atom id, a hot flag and a list type, and passes article
 * fields through to callers. Each getter that reads the article needs it to be non-null.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleNote;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;

public class CardMetaAtom {

	public static enum ArticleType {
		ARTICLE, HEADLINE, MYLIKED, COMMUNITY, SEARCH
	}

	String atomId;
	boolean hot;
	Article article;
	Clip clip;
	ArticleType articleType;

	public CardMetaAtom() {
	}

	/**
	 * Atoms built this way start as not hot.
	 */
	public CardMetaAtom(String atomId, Article a, Clip clip, ArticleType type) {
		this(false, atomId, a, clip, type);
	}

	public CardMetaAtom(boolean hot, String atomId, Article a, Clip clip, ArticleType type) {
		this.hot = hot;
		this.atomId = atomId;
		this.article = a;
		this.clip = clip;
		this.articleType = type;
	}

	/**
	 * Pinned means a pin value above zero.
	 */
	public boolean isPin() {
		return article.getPin() > 0;
	}

	public boolean isHot() {
		return hot;
	}
	
	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public String getAtomId() {
		return atomId;
	}
	
	public void setAtomId(String atomId) {
		this.atomId = atomId;
	}

	public Article getArticle() {
		return article;
	}
	
	public Clip getClip() {
		return clip;
	}

	public String getArticleId() {
		return article.getId();
	}

	public String getArticleTitle() {
		return article.getTitle();
	}

	public String getSourceName() {
		return article.getSourceName();
	}

	public int getLikeCount() {
		return article.getLikeCount();
	}

	public int getCommentCount() {
		// A missing stat counts as zero comments.
		return article.getStat() == null ? 0 : article.getStat().getCommentCount();
	}
	
	/**
	 * Likes plus comments, so 5 likes and 3 comments give 8.
	 */
	public int getHotCount() {
		return getLikeCount()+getCommentCount();
	}

	public ArticleNote getNote() {
		return article.getNote();
	}

	public ArticleType getArticleType() {
		return articleType;
	}
	
	public void setArticleType(ArticleType articleType) {
		this.articleType = articleType;
	}
}
