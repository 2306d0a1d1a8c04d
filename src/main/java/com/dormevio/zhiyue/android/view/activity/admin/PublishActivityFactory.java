package com.dormevio.zhiyue.android.view.activity.admin;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

/**
 * Opens the publishing screen (PublishActivity) on a draft, handed over as JSON: an
 * article submitted to a column, or a community post published as an article.
 */
public class PublishActivityFactory {

	static final String TOUGAO_DRAFT = "tougaoDraft";
	static final String ARTICLE_POST_DRAFT = "articlePostDraft";
	static final String ARTICLE_DRAFT = "articleDraft";
	static final String CLIP_ID = "clipId";
	static final String TAG_ID = "tagId";

	public static void startTougaoDraftToClip(Context context, TougaoDraft draft, String clipId, String tagId)
			throws JsonFormaterException {
		Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra(TOUGAO_DRAFT, JsonWriter.writeValue(draft));
		intent.putExtra(CLIP_ID, clipId);
		intent.putExtra(TAG_ID, tagId);
		context.startActivity(intent);
	}

	public static void startArticlePostDraft(Context context, ArticlePostDraft draft) throws JsonFormaterException {
		Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra(ARTICLE_POST_DRAFT, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}

	/** an article submitted to a column the user picks on the screen */
	public static void startTougaoDraft(Context context, TougaoDraft draft) throws JsonFormaterException {
		Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra(TOUGAO_DRAFT, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}

	/** a new article an admin publishes */
	public static void startArticleDraft(Context context, ArticleDraft draft) throws JsonFormaterException {
		Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra(ARTICLE_DRAFT, JsonWriter.writeValue(draft));
		context.startActivity(intent);
	}
}
