package com.dormevio.zhiyue.android.view.activity.article;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleContent;
import com.dormevio.zhiyue.android.model.meta.article.Paragraph;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;
import com.dormevio.zhiyue.android.model.transform.HtmlBuilder;
import com.dormevio.zhiyue.android.utils.ArticleJumper;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeViewController;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ActionTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An article page: the article handed over by ArticleActivityFactory, its body in a web view,
 * and the actions on it (like, share, comments, delete).
 */
public abstract class ArticleActivityView extends ArticleActivityFrame {

	// the request codes of the share's vendor binding, of all comments and of the login to like
	static final int BIND_SINA_FOR_SHARE_FLAG = 1;
	static final int BIND_QQ_WEIBO_FOR_SHARE_FLAG = 2;
	static final int BIND_RENREN_FOR_SHARE_FLAG = 3;
	static final int COMMENT_FLAG = 5;
	static final int LOGIN_FOR_LIKE_FLAG = 7;

	// the page's css theme (HtmlBuilder's "t7-" classes): the app ships one
	static final String THEME = "grey_st01";

	static final WebSettings.TextSize[] TEXT_SIZES = { WebSettings.TextSize.SMALLER, WebSettings.TextSize.NORMAL,
			WebSettings.TextSize.LARGER };

	protected CardMetaAtom curAtom;
	protected ZhiyueApplication zhiyueApplication;
	protected ZhiyueModel zhiyueModel;
	protected ZhiyueScopedImageFetcher imageFetcher;
	protected LayoutInflater inflater;
	protected ArticleView articleView;
	protected ArticleJumper articleJumper;
	protected ArticleImageLoader imageLoader;
	protected FooterViewBase footer;
	protected boolean needLike;
	protected boolean needShare;
	protected boolean needComment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		imageFetcher = zhiyueApplication.createScopedImageFetcher();
		inflater = getLayoutInflater();
		imageLoader = new ArticleImageLoader(imageFetcher);
		Intent intent = getIntent();
		curAtom = ArticleActivityFactory.getInputAtom(intent);
		needLike = ArticleActivityFactory.getInputNeedLike(intent);
		needShare = ArticleActivityFactory.getInputNeedShare(intent);
		needComment = ArticleActivityFactory.getInputNeedComment(intent);
		articleJumper = new ArticleJumper(this, ArticleActivityFactory.getInputNeedAd(intent));
	}

	/** the page's views under root: the article's body */
	protected void init(View root) {
		articleView = new ArticleView((WebView) root.findViewById(R.id.article_content));
	}

	protected abstract int getShareImageIndex();

	protected abstract LikeView getLikeView();

	public Article getArticle() {
		return curAtom == null ? null : curAtom.getArticle();
	}

	public Clip getClip() {
		return curAtom == null ? null : curAtom.getClip();
	}

	public CardMetaAtom.ArticleType getArticleType() {
		return curAtom == null ? null : curAtom.getArticleType();
	}

	/** the footer as the article is: liked or not, its likes and comments, and the link to its source */
	protected void initFooter() {
		Article article = getArticle();
		LikeView likeView = footer.getLikeView();
		if (article.getUserStat() != null && article.getUserStat().getLiked() == 1) {
			likeView.setLiked();
		} else {
			likeView.reset();
		}
		likeView.setLikeCount(article.getStat() == null ? 0 : article.getStat().getLikeCount());
		footer.setCommentCount(article.getStat() == null ? 0 : article.getStat().getCommentCount());
		View link = findViewById(R.id.header_link);
		if (link != null) {
			link.setVisibility(ArticleActivityFactory.getInputShowLink(getIntent()) ? View.VISIBLE : View.GONE);
		}
	}

	/** no Baidu ad SDK is in this build: its place stays empty */
	protected void initBaiduAd(RelativeLayout layout, String slot) {
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}

	public void onLikeClick(View view) {
		new LikeViewController(this, getLikeView(), zhiyueModel).like(getArticle(), false,
				new VenderLoader.UserNotBindCallback() {
					@Override
					public void onNotBinded() {
						notice(R.string.like_need_login);
						VipLoginActivity.startForResult(getActivity(), LOGIN_FOR_LIKE_FLAG);
					}
				});
	}

	/** the like a login was asked for goes on once the user has logged in */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN_FOR_LIKE_FLAG && resultCode == RESULT_FIRST_USER) {
			onLikeClick(null);
		}
	}

	public void onShareClick(View view) {
		new ShareAction(this, shareInfo(getArticle()), imageFetcher, zhiyueModel,
				zhiyueApplication.getArticleContentTransform(), inflater, new ShareAction.WeiboNotBindOnShareCallback() {
					@Override
					public void onNotBind(ShareInfo shareInfo, String venderId) {
						ShareAction.gotoBindSns(getActivity(), venderId, BIND_SINA_FOR_SHARE_FLAG,
								BIND_QQ_WEIBO_FOR_SHARE_FLAG, BIND_RENREN_FOR_SHARE_FLAG);
					}
				});
	}

	public void onCommentClick(View view) {
		startCommentActivity();
	}

	/** the share of the article goes on once the vendor is bound */
	protected void onShareBindActivityResult(int requestCode, int resultCode, Intent data, Article article) {
		ShareAction.onActivityResult(requestCode, resultCode, data, getActivity(), shareInfo(article),
				BIND_SINA_FOR_SHARE_FLAG, BIND_QQ_WEIBO_FOR_SHARE_FLAG, BIND_RENREN_FOR_SHARE_FLAG);
	}

	ShareInfo shareInfo(Article article) {
		return new ShareInfo("", article.getTitle(), article.getId(), article.getShareText(), getShareImageIndex(),
				article.getUrl(), article.getContent() == null ? null : article.getContent().getImageInfos(), null);
	}

	/** all the comments, for a result: the comments as they are after the user's */
	protected void startCommentActivity() {
		CommentActivityFactory.startForResult(this, getArticle().getId(), COMMENT_FLAG);
	}

	/** deletes the article, once the user confirms it */
	protected void deleteArticle(final String itemId, String title, final ActionTask.ActionCallback callback) {
		new AlertDialog.Builder(this).setTitle(R.string.btn_delete_post)
				.setMessage(getString(R.string.delete_post_confirm, title))
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ActionTask() {
							@Override
							protected ActionMessage query() throws Exception {
								return zhiyueModel.userRemoveItem(itemId);
							}
						}.setCallback(callback).execute();
					}
				}).setNegativeButton(R.string.btn_cancel, null).show();
	}

	/**
	 * The body of the article in a web view: its html, or its paragraphs and then its images as
	 * placeholders that ArticleImageLoader fills. A tap on an image opens the images at it, a link
	 * opens the in-app browser.
	 */
	protected class ArticleView {
		final WebView webView;
		final List<String> imageUrls = new ArrayList<String>();

		ArticleView(WebView webView) {
			this.webView = webView;
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return open(url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					imageLoader.load(webView, imageUrls);
				}
			});
		}

		public void setData(Article article, ArticleContent content) {
			String css = "file://" + zhiyueModel.getCssFileName();
			imageUrls.clear();
			HtmlBuilder html = new HtmlBuilder(content == null || content.getRawText() == null ? 0 : content.getRawText().length());
			if (content != null && content.getType() == ArticleContent.Type.HTML) {
				html.appendHtmlCssAndScript(content.getHtml(), css, THEME);
			} else {
				html.beginCssFile(css, THEME);
				if (content != null && content.getParagraphs() != null) {
					for (Paragraph paragraph : content.getParagraphs()) {
						if (paragraph.getText() != null) {
							html.beginParagraph();
							html.addText(paragraph.getText());
							html.endParagrph();
						}
					}
					// the content's images follow its text
					for (ImageInfo image : content.getImageInfos() == null ? new ArrayList<ImageInfo>() : content.getImageInfos()) {
						String url = zhiyueApplication.getArticleContentTransform().getImageUrl(image.getImageId(), image);
						html.addImage(url, image.getWidth(), image.getHeight(), imageUrls.size());
						imageUrls.add(url);
					}
				}
				html.end();
			}
			FontsizeDialog.initFontSize(ArticleActivityView.this);
			setFontSize(TEXT_SIZES[FontsizeDialog.matchIndex(zhiyueApplication.getUserSettings().getArticleFontSize())]);
			webView.loadDataWithBaseURL(ZhiyueUrl.baseUrl(), html.toString(), "text/html", "utf-8", null);
		}

		public void setFontSize(WebSettings.TextSize size) {
			webView.getSettings().setTextSize(size);
		}

		boolean open(String url) {
			Article article = getArticle();
			if (url.startsWith(ZhiyueUrl.viewImageUrlBase())) {
				// the link names the image: its position in a plain text body, its id in html
				List<ImageInfo> images = article.getContent().getImageInfos();
				String hint = HtmlBuilder.getImageHint(url);
				int pos = HtmlBuilder.findPos(hint, images);
				// a picture from elsewhere in html is none of the article's images: it opens no viewer
				if (article.getContent().getType() != ArticleContent.Type.HTML
						|| pos < images.size() && images.get(pos) != null && hint.equalsIgnoreCase(images.get(pos).getImageId())) {
					ImgViewerActivityFactory.start(getActivity(), zhiyueApplication.getArticleContentTransform().getImageUrls(images),
							pos, article.getId(), article.getTitle(), article.getShareText(), needShare);
				}
			} else {
				InternalBrowserFactory.start(getActivity(), article.getTitle(), url, false, true, null, true);
			}
			return true;
		}
	}
}
