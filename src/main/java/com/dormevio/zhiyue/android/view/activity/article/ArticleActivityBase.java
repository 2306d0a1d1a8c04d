/*
 * Shows one article screen filled from curAtom: header meta, owner note, creator card, web
 * content, top comments, related-article groups, an optional ad and a footer toolbar. onCreate
 * sets the layout first, because the inner holder classes look up their views through the
 * activity's findViewById. init then builds the holders, and show fills them. While the screen is
 * open, the comment-screen result and the more-dialog callbacks record deleted, commented,
 * blockUser and commentList. finish turns those fields into a result code and, for comments, a
 * result intent.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.RelatedArticle;
import com.dormevio.zhiyue.android.api.model.meta.RelatedArticleList;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMeta;
import com.dormevio.zhiyue.android.model.meta.article.ArticleNote;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.service.draft.DestoryPostAsyncTask;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.utils.umeng.UmengAdFetcher;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.community.MoreDialog;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.factory.UserInfoActivityFactory;
import com.dormevio.zhiyue.android.view.commen.ArticleCommentItemViewFactory;
import com.dormevio.zhiyue.android.view.commen.CommentItemViewFactoryBase;
import com.dormevio.zhiyue.android.view.commen.TribleCommentsView;

import java.io.IOException;
import java.util.List;

public abstract class ArticleActivityBase extends ArticleActivityView {

	static final String TAG = "ArticleActivityBase";

	/**
	 * Assigned only by initFontsizeDialog, which init reaches only when curAtom is non-null.
	 */
	protected FontsizeDialog fontsizeDialog;

	protected ArticleMetaView articleMetaView = null;

	protected NoteView noteView = null;

	protected CreatorView creatorView = null;

	protected CommentView commentView = null;

	protected ScrollView body = null;

	/**
	 * Shared with the comment item factory so comment audio plays through one map, and recycled on
	 * every onPause.
	 */
	protected AudioPlayMap players = new AudioPlayMap();

	/**
	 * Set by the more dialog's delete callback when the server answers with code 0; finish reads
	 * it to choose the result code.
	 */
	private boolean deleted = false;

	/**
	 * True once the comment screen returned a non-empty list while curAtom existed; it makes
	 * finish send that list back.
	 */
	private boolean commented = false;

	/**
	 * Looked up from the same R.id.body view that init also stores in body.
	 */
	ScrollView bodyScrollView;

	protected UmengAdView umengAdView;

	/**
	 * Filled from ZhiyueBundle by the comment-screen result, and republished under a new id by
	 * finish.
	 */
	List<ArticleComment> commentList = null;

	/**
	 * Set by the more dialog's block-user callback; finish combines it with deleted to choose the
	 * result code.
	 */
	private boolean blockUser = false;

	public void onFontsizeClick(View v) {
		fontsizeDialog.show();
	}

	public void onFinishClick(View v) {
		finish();
	}

	/**
	 * Opens the article URL in the internal browser, titled with the article title; it does
	 * nothing while curAtom is null.
	 */
	public void onLinkClick(View v) {
		if (curAtom != null)
			InternalBrowserFactory.start(this, curAtom.getArticleTitle(),
					curAtom.getArticle().getUrl(), false, true, null, true);
	}

	@Override
	protected int getShareImageIndex() {
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request codes 1 to 3 all go to share-binding handling with the current article; code 5
		// is the comment screen.
		switch (requestCode) {
		case 1:
		case 2:
		case 3:
			onShareBindActivityResult(requestCode, resultCode, data,
					getArticle());
			break;

		// 文章评论操作
		case 5:
			if (resultCode == Activity.RESULT_OK) {
				// The comment screen returns only an id, defaulting to 0, and the list itself is
				// looked up in ZhiyueBundle.
				long commentsId = data.getLongExtra(
						"bundle_comment_list", 0);

				commentList = (List<ArticleComment>) ZhiyueBundle
						.getInstance().peek(commentsId);
				// A missing or empty list leaves the shown comments and the footer count as they
				// were.
				if (commentList != null && commentList.size() > 0) {
					String articleId = data
							.getStringExtra("article_id");

					commentView.setData(commentList, true);
					footer.setCommentCount(commentList.size());
					// Without an atom, commented stays false, so finish sends no comment result
					// even though the view was refreshed.
					if (curAtom != null) {
						curAtom.getArticle().setComment(commentList);
						curAtom.getArticle().getStat()
								.setCommentCount(commentList.size());
						commented = true;
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause(), cancel all");
		// Releases audio players before the activity leaves the foreground; the comment audio
		// state is reset only when both the comment view and an atom exist.
		players.recycle();
		if (commentView != null && curAtom != null)
			commentView.resetState();
		super.onPause();
	}

	@Override
	public void finish() {
		Log.d(TAG, "finish()");
		// Result codes: deleted and blocked gives 4, deleted only gives 2, blocked only gives 3. A
		// new comment list gives 5, and because 5 is set after 3, a blocked user plus new comments
		// reports 5.
		if (deleted) {
			if (blockUser) {
				setResult(4);
			} else {
				setResult(2);
			}
		} else {
			if (blockUser) {
				setResult(3);
			}
			if (commented) {
				Intent intent = new Intent();
				// The list is stored back in ZhiyueBundle and only its id travels in the intent,
				// together with the article id, under uppercase keys.
				long commentListId = ZhiyueBundle.getInstance().put(
						commentList);
				intent.putExtra(
						"BUNDLE_COMMENT_LIST",
						commentListId);
				intent.putExtra("ARTICLE_ID",
						getArticle().getId());
				setResult(5,
						intent);
			}
		}
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before anything below, since every holder and ad slot is found by
		// view id.
		setContentView(R.layout.article_standard);
		super.initSlidingMenu();
		setTitleView(ArticleActivityFactory.getInputTitle(getIntent()));

		// An ad appears only when the application allows ads and the launching intent asks for
		// one. A Umeng ad needs a fetcher, and a Baidu ad goes into the lay_ad_baidu container.
		if (zhiyueApplication.showAd()
				&& ArticleActivityFactory.getInputNeedAd(getIntent())) {
			if (zhiyueApplication.getAdType().equals(AppParams.AdType.UMENG)) {
				UmengAdFetcher umengAdFetcher = zhiyueApplication
						.getUmengAdFetcher();
				if (null != umengAdFetcher) {
					umengAdView = new UmengAdView(this, umengAdFetcher,
							getResources(), this.imageFetcher);
					umengAdView.initAdView(null, umengAdFetcher.getNext());
				}
			} else if (zhiyueApplication.getAdType().equals(
					AppParams.AdType.BAIDU)) {
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.lay_ad_baidu);
				this.initBaiduAd(layout, zhiyueApplication.getAdSlot());
			}
		}

		super.init(findViewById(R.id.article_root));
		// init reads curAtom rather than its argument; with no atom it returns false and nothing
		// below init is built.
		init(curAtom);

		// A failure to generate the local CSS file is only printed, and the screen keeps loading.
		try {
			zhiyueApplication.getZhiyueModel().genLocalCssFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Runs last so the related groups are appended after the article body is in place.
		showRelatedArticles();
	}

	/**
	 * 显示相关文章列表
	 */
	private void showRelatedArticles() {
		// Any missing link (atom, article or related list) leaves the relateds container hidden.
		if (curAtom == null) {
			return;
		}

		Article article = curAtom.getArticle();
		if (article == null) {
			return;
		}

		final List<RelatedArticleList> relatedArticleList = article
				.getRelated();
		if (relatedArticleList == null || relatedArticleList.isEmpty()) {
			return;
		}

		ViewGroup relateds = (ViewGroup) findViewById(R.id.relateds);
		relateds.setVisibility(View.VISIBLE);

		LayoutInflater layoutInflater = getLayoutInflater();

		// Each group inflates one article_related block with a title header; each item becomes a
		// clickable row followed by a 1-pixel separator.
		for (RelatedArticleList relatedArticle : relatedArticleList) {

			ViewGroup currentRelateView = (ViewGroup) layoutInflater.inflate(
					R.layout.article_related, null);

			final List<RelatedArticle> items = relatedArticle.getItems();
			// A group without items returns from the whole method before its block is added, so
			// groups after it are not shown either.
			if (items == null || items.isEmpty()) {
				currentRelateView.setVisibility(View.GONE);
				return;
			}

			TextView textView = (TextView) currentRelateView
					.findViewById(R.id.related_list_head);
			textView.setText(relatedArticle.getTitle());

			// The block is attached before its rows are appended to it.
			relateds.addView(currentRelateView);

			for (final RelatedArticle currentArticle : items) {
				View view = layoutInflater.inflate(
						R.layout.article_related_item, null);
				TextView titleView = (TextView) view
						.findViewById(R.id.comment_text);
				titleView.setText(currentArticle.getTitle());

				// Items whose action is 0 have their picture hint hidden.
				if (currentArticle.getAction() == 0) {
					view.findViewById(R.id.pic_hint_text).setVisibility(
							View.GONE);
				}

				currentRelateView.addView(view);

				ImageView sepImageView = new ImageView(getApplicationContext());
				// Full-width separator, 1 pixel tall, filled with the shape_border color.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1);
				sepImageView.setLayoutParams(params);
				sepImageView.setImageResource(R.color.shape_border);

				currentRelateView.addView(sepImageView);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row jumps using both the item id and its action value, captured per
						// item because currentArticle is final.
						articleJumper.gotoArticleAction(currentArticle.getId(),
								currentArticle.getAction());
					}
				});
			}

		}
	}

	private void initFontsizeDialog() {
		FontsizeDialog.initFontSize(this);
		String articleFontSizeScript = zhiyueApplication.getUserSettings()
				.getArticleFontSize();

		Log.d(TAG, "articleFontSizeScript = " + articleFontSizeScript);

		// The stored font-size string is mapped back to a button index so the dialog opens with
		// the current choice selected.
		int selectedIndex = FontsizeDialog.matchIndex(articleFontSizeScript);

		Log.d(TAG, "selectedIndex = " + selectedIndex);

		// Button mapping: positive is index 2, LARGER, "large"; neutral is index 1, NORMAL,
		// "normal"; negative is index 0, SMALLER, "small". Each button applies the size, traces
		// the event and stores getFontSize(index), which matchIndex receives the next time the
		// dialog is built.
		fontsizeDialog = new FontsizeDialog.Builder(this)
				.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String fontSize = FontsizeDialog.getFontSize(2);
						articleView.setFontSize(WebSettings.TextSize.LARGER);
						ZhiyueEventTrace.setFontSize(ArticleActivityBase.this,
								"large");
						zhiyueApplication.getUserSettings().setArticleFontSize(
								fontSize);
					}
				}).setNeutralButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String fontSize = FontsizeDialog.getFontSize(1);
						articleView.setFontSize(WebSettings.TextSize.NORMAL);
						ZhiyueEventTrace.setFontSize(ArticleActivityBase.this,
								"normal");
						zhiyueApplication.getUserSettings().setArticleFontSize(
								FontsizeDialog.getFontSize(1));
					}
				}).setNegativeButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String fontSize = FontsizeDialog.getFontSize(0);
						articleView.setFontSize(WebSettings.TextSize.SMALLER);
						ZhiyueEventTrace.setFontSize(ArticleActivityBase.this,
								"small");
						zhiyueApplication.getUserSettings().setArticleFontSize(
								FontsizeDialog.getFontSize(0));
					}
				}).setMarginTop(50).setSelectedBtn(selectedIndex).create();
	}

	@Override
	public void onDestroy() {
		// Image views under article_root are recycled after the superclass has finished its own
		// teardown.
		super.onDestroy();
		// 回收iv
		ImageWorker.recycleImageViewChilds(findViewById(R.id.article_root));
	}

	/**
	 * The holders must exist before show, because show calls setData on each of them and
	 * initFooter.
	 */
	protected boolean init(CardMetaAtom atom) {
		if (curAtom == null)
			return false;

		initFontsizeDialog();

		bodyScrollView = (ScrollView) findViewById(R.id.body);
		noteView = new NoteView(zhiyueApplication.showNoteUser());
		creatorView = new CreatorView();
		commentView = new CommentView();
		body = (ScrollView) findViewById(R.id.body);
		// 文章页底部工具小模块，如点赞分享
		footer = new FooterView();

		articleMetaView = new ArticleMetaView();
		show(curAtom, null, false);

		return true;
	}

	@Override
	protected LikeView getLikeView() {
		return footer.getLikeView();
	}

	/**
	 * Replaces curAtom with the given atom; a null atom shows the error notice and leaves the
	 * views as they were.
	 */
	protected void show(CardMetaAtom cardMetaAtom, Bitmap ownerImageBitMap,
			boolean reDawList) {
		curAtom = cardMetaAtom;
		if (curAtom != null) {
			Article article = cardMetaAtom.getArticle();
			// show note
			noteView.setData(cardMetaAtom.getNote(), ownerImageBitMap,
					article.getCreator());
			article.getStat();
			// show creator
			creatorView.setData(article.getCreator());
			articleMetaView.setData(article);
			// show article
			articleView.setData(article, article.getContent());

			// show comment
			commentView.setData(article.getComment(), reDawList);
			initFooter();
		} else {
			notice(R.string.error_article_data);
		}
	}

	/**
	 * Title, publish date and source stay hidden until setData receives a non-null meta.
	 */
	protected class ArticleMetaView {
		final TextView articleTitle;
		final TextView articleTime;
		final TextView articleSource;

		private ArticleMetaView() {
			articleTime = (TextView) findViewById(R.id.publish_date);
			articleTitle = (TextView) findViewById(R.id.article_title_field);
			articleSource = (TextView) findViewById(R.id.article_source);
			hide();
		}

		public void setData(ArticleMeta meta) {
			if (meta == null)
				return;

			// The publish time is rendered through DateUtils.friendDate rather than as a raw
			// timestamp.
			articleTime
					.setText(DateUtils.friendDate(meta.getArticleTime()));
			articleTitle.setText(meta.getTitle());
			articleSource.setText(meta.getSourceName());
			visible();

			// The source line is hidden again whenever the article has a creator.
			if (meta.getCreator() != null)
				articleSource.setVisibility(View.GONE);
		}

		private void hide() {
			articleTime.setVisibility(View.GONE);
			articleTitle.setVisibility(View.GONE);
			articleSource.setVisibility(View.GONE);
		}

		private void visible() {
			articleTime.setVisibility(View.VISIBLE);
			articleTitle.setVisibility(View.VISIBLE);
			articleSource.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wraps the three-comment preview found in R.id.comment; its "view more" action calls
	 * startCommentActivity.
	 */
	protected class CommentView {
		final TribleCommentsView tribleCommentsView;
		final CommentItemViewFactoryBase itemViewFactoryBase;

		private CommentView() {
			View rootView = findViewById(R.id.comment);
			View.OnClickListener viewMoreClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startCommentActivity();
				}
			};
			itemViewFactoryBase = new ArticleCommentItemViewFactory(
					ArticleActivityBase.this, zhiyueModel, imageFetcher,
					players, inflater);
			tribleCommentsView = new TribleCommentsView(itemViewFactoryBase,
					rootView, viewMoreClickListener);
			tribleCommentsView.setViewMoreOnClickListener(viewMoreClickListener);
			hide();
		}

		/**
		 * The comment list must be non-null because its size is read directly; the reDrawList flag
		 * is not read here.
		 */
		public void setData(List<ArticleComment> comment, boolean reDrawList) {
			tribleCommentsView.setComments(comment.size(), comment);
		}

		private void hide() {
			tribleCommentsView.hide();
		}

		/**
		 * Requires curAtom to be non-null, which onPause checks before calling it.
		 */
		public void resetState() {
			tribleCommentsView.ressetCommentsAudioState(curAtom.getArticle()
					.getComment());
		}
	}

	/**
	 * Creator card: it stays hidden for a null user and becomes visible once setData runs.
	 * Clicking it opens that user's info screen.
	 */
	protected class CreatorView {
		final View creatorView;
		final TextView name;
		final ImageView avatar;
		final TextView loc;

		private CreatorView() {
			creatorView = findViewById(R.id.creator_field);
			name = (TextView) findViewById(R.id.creatorName);
			avatar = (ImageView) findViewById(R.id.creatorAvatar);
			loc = (TextView) findViewById(R.id.creatorLoc);
			hide();
		}

		public void setData(final UserInfo userInfo) {
			if (userInfo == null)
				return;

			if (userInfo.getName() != null) {
				name.setText(userInfo.getName());
			}
			// The avatar is loaded only when its URL is non-blank, so a blank avatar keeps the
			// image view's current content.
			if (StringUtils.isNotBlank(userInfo.getAvatar()))
				imageFetcher.loadCroppedImage(userInfo.getAvatar(), 0, 0,
						avatar);
			// The location is shown only when a region name exists, as the flag_from text, a
			// full-width colon and the region. A non-blank address is added in parentheses, so
			// region "North" and address "Lane 5" give the prefix then "North(Lane 5)".
			if (userInfo.getRegion() != null
					&& StringUtils.isNotBlank(userInfo.getRegion().getName())) {
				String locStr = getString(R.string.flag_from) + "：";
				locStr += userInfo.getRegion().getName();
				if (StringUtils.isNotBlank(userInfo.getAddr())) {
					locStr += "(" + userInfo.getAddr() + ")";
				}
				loc.setText(locStr);
			}

			creatorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoActivityFactory.start(getActivity(),
							userInfo.getUserId(), userInfo.getAvatar(),
							userInfo.getName(), false);
				}
			});

			visible();
		}

		private void hide() {
			creatorView.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			avatar.setVisibility(View.GONE);
			loc.setVisibility(View.GONE);
		}

		private void visible() {
			creatorView.setVisibility(View.VISIBLE);
			name.setVisibility(View.VISIBLE);
			avatar.setVisibility(View.VISIBLE);
			loc.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Owner note block; showNoteUser decides whether the note author's name may be shown at all.
	 */
	protected class NoteView {
		final View ownerView;
		final TextView ownerName;
		final TextView note;
		final boolean showNoteUser;

		private NoteView(boolean showNoteUser) {
			this.showNoteUser = showNoteUser;
			ownerView = findViewById(R.id.owner_field);
			ownerName = (TextView) findViewById(R.id.ownerName);
			note = (TextView) findViewById(R.id.ownerComment);
			hide();
		}

		public void setData(ArticleNote note, Bitmap ownerBitmap,
				UserInfo creator) {
			// A null, text-less or empty note keeps the block hidden.
			if (note == null || note.getNoteText() == null
					|| note.getNoteText().length() <= 0)
				return;

			this.note.setText(note.getNoteText());

			if (note.getNoteUserName() != null) {
				ownerName.setText(note.getNoteUserName() + "：");
			}

			visible();

			// When the note author has the same name as the article creator, the name is hidden
			// again, since the creator card already shows it.
			if (creator != null
					&& StringUtils.equals(creator.getName(),
							note.getNoteUserName()))
				ownerName.setVisibility(View.GONE);
		}

		private void hide() {
			ownerView.setVisibility(View.GONE);
			ownerName.setVisibility(View.GONE);
			note.setVisibility(View.GONE);
		}

		private void visible() {
			ownerView.setVisibility(View.VISIBLE);
			if (showNoteUser)
				ownerName.setVisibility(View.VISIBLE);
			note.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Footer toolbar; the whole footer is hidden when like, more, share and comment are all off.
	 */
	protected class FooterView extends ArticleActivityFrame.FooterViewBase {

		ImageButton more;

		FooterView() {
			super();
			setNeedLikeAndShare(needLike, needShare, needComment);
			boolean showMore = setMore();

			// The non-short-circuit | makes no difference here, because setMore has already run
			// above.
			if (!(needLike | showMore | needShare | needComment))
				findViewById(R.id.footer).setVisibility(View.GONE);
		}

		/**
		 * @return true if more btn visible
		 */
		private boolean setMore() {
			more = (ImageButton) findViewById(R.id.footer_more);
			// The more button appears only when the launching intent asks for it.
			if (!ArticleActivityFactory.getInputNeedMore(getIntent())) {
				more.setVisibility(View.GONE);
				return false;
			}

			more.setVisibility(View.VISIBLE);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Article article = getArticle();
					String articleId = article.getId();
					String creater = article.getCreater();
					String text = article.getContent().getRawText();

					// The clip id stays empty unless both a clip and its meta exist.
					Clip clip = getClip();
					String clipId = "";
					if (clip != null && clip.getMeta() != null) {
						clipId = clip.getMeta().getId();
					}

					new MoreDialog(getActivity(), zhiyueModel,
							article.getItemId(), clipId, null, articleId,
							creater, text, article.getContent()
									.getImageInfos(),
							ArticleActivityBase.this.getArticleType(),
							new DestoryPostAsyncTask.Callback() {
								@Override
								public void handle(ActionMessage message) {
									// A code of 0 marks the article deleted for finish; any other
									// code shows the server's message instead.
									if (message.getCode() == 0) {
										deleted = true;
										Notice.notice(getActivity(), "删除成功");
									} else {
										Notice.notice(getActivity(), message.getMessage());
									}
								}
							}, new MoreDialog.BlockUserCallback() {

								@Override
								public void onBlockUser(String userId) {
									blockUser = true;
								}
							}).show();
				}
			});

			return true;
		}
	}
}
