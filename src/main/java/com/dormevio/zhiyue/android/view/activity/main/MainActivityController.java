package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMeta;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.forum.ForumListViewAdapter;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * The main page: a list of articles (the feed of the app's columns, a column, the user's likes, or
 * another user's likes or posts, as its MainMeta says) in ForumListViewAdapter's rows, pulled down
 * to refresh, paged at its end; a tap opens the article, a tap on its picture the article's images.
 */
public class MainActivityController extends ActivityController implements IReLoadableMainActivity {

	final int requestCodeBase;
	final ZhiyueApplication application;
	final ZhiyueModel zhiyueModel;
	MainMeta metaData;
	boolean needHeader;
	boolean needAppHeader;
	boolean needFooter;
	boolean created;
	MenuAction menuAction;
	// the articles listed, and the page loading now (null: none)
	CardLink cardLink = new CardLink("main");
	Object loading;
	LoadMoreListView listView;
	final ForumListViewAdapter adapter;

	public MainActivityController(Activity activity, ViewGroup root, int requestCodeBase) {
		super(activity, root);
		this.requestCodeBase = requestCodeBase;
		this.application = (ZhiyueApplication) activity.getApplication();
		this.zhiyueModel = application.getZhiyueModel();
		this.adapter = new ForumListViewAdapter(new MainFrameContext(activity, application.createScopedImageFetcher()), null,
				null);
	}

	public void setMetaData(MainMeta metaData) {
		this.metaData = metaData;
	}

	public MainMeta getMetaData() {
		return metaData;
	}

	/** a header with a back button and the list's title, as a frame of its own has */
	public void setNeedHeader(boolean needHeader) {
		this.needHeader = needHeader;
	}

	/** a header with the list's title (the app's name if it has none), as the app's main frame has */
	public void setNeedAppHeader(boolean needAppHeader) {
		this.needAppHeader = needAppHeader;
	}

	/**
	 * whether the page needs a footer of its own under the list; the main frame's tab bar (NavPages)
	 * is its footer there. The page has no footer view yet, so the flag is only kept.
	 */
	public void setNeedFooter(boolean needFooter) {
		this.needFooter = needFooter;
	}

	/**
	 * Another tab is shown over the page: a menu the page opened goes. The page opens none of its
	 * own yet (a column's tags are not listed), so there is nothing to close.
	 */
	public void clearMenu() {
	}

	/** the actions of the app's menus, which reload this page in place */
	public MenuAction getMenuAction() {
		if (menuAction == null) {
			menuAction = new MenuAction(activity, this, requestCodeBase + 1, requestCodeBase + 2, requestCodeBase + 3,
					requestCodeBase + 4, requestCodeBase + 5, requestCodeBase + 6, requestCodeBase + 7);
		}
		return menuAction;
	}

	@Override
	public boolean onCreate(Bundle savedInstanceState, Object input) {
		if (input instanceof MainMeta) {
			metaData = (MainMeta) input;
		}
		listView = (LoadMoreListView) findViewById(R.id.main_list);
		listView.setAdapter(adapter);
		adapter.setImageOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// the article's images, which the row's picture carries
				ImgViewerActivityFactory.start(activity, (List<String>) v.getTag(), 0, null, null, null, false);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				load(false, ContentProviderTemplateMethod.ExcuteType.REMOTE);
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the adapter's position (none on the list's header and footer), and none on a spacer
				Object item = parent.getItemAtPosition(position);
				CardMetaAtom atom = item instanceof Integer ? adapter.getCardMetaAtomByPosition((Integer) item) : null;
				if (atom != null) {
					gotoArticle(atom);
				}
			}
		});
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		created = true;
		reload(metaData);
		return true;
	}

	/** lists what meta says, from its first page */
	public void reload(MainMeta meta) {
		metaData = meta;
		String title = meta == null ? null : meta.getTitle();
		((TextView) findViewById(R.id.header_title)).setText(StringUtils.isNotBlank(title) ? title : application
				.getAppChName());
		findViewById(R.id.main_header).setVisibility(needHeader || needAppHeader ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_header_left).setVisibility(needHeader ? View.VISIBLE : View.GONE);
		cardLink = new CardLink("main");
		adapter.setData(cardLink).notifyDataSetChanged();
		listView.setLoadingData();
		listView.setRefreshing();
		load(false, ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
	}

	@Override
	public void reload(CardLink.ShowType showType, String title, DataType dataType, String clipId, String tagId,
			int sub, boolean lbs, boolean privated, boolean hasBranch, List<ClipMeta.Tag> tags, boolean showBanner) {
		MainMeta meta = new MainMeta();
		meta.setShowType(showType);
		meta.setTitle(title);
		meta.setDataType(dataType);
		meta.setClipId(clipId);
		meta.setTagId(tagId);
		meta.setSub(sub);
		meta.setLbs(lbs);
		meta.setMain(!hasBranch);
		meta.setPrivated(privated);
		reload(meta);
	}

	// the first page again (more: the page after the listed articles)
	private void load(final boolean more, final ContentProviderTemplateMethod.ExcuteType excuteType) {
		final MainMeta meta = metaData;
		final String offset = more ? "" + cardLink.atomSize() : "0";
		final Object task = new Object();
		loading = task;
		new GenericAsyncTask<List<CardMeta>>() {
			@Override
			protected void query(Result result) throws Exception {
				result.result = queryList(meta, offset, excuteType);
			}
		}.setCallback(new GenericAsyncTask.Callback<List<CardMeta>>() {
			@Override
			public void onBegin() {
			}

			@Override
			public void handle(Exception e, List<CardMeta> cards, int count) {
				if (loading != task) {
					return; // another list was asked for meanwhile
				}
				loading = null;
				listView.onRefreshComplete();
				if (e != null) {
					Notice.noticeException(activity, e);
					resetFooter();
					return;
				}
				if (more) {
					cardLink.append(cards);
				} else {
					cardLink = new CardLink("main", cards, null);
				}
				cardLink.setNext(cards.isEmpty() ? "-1" : "" + cardLink.atomSize());
				adapter.setData(cardLink).notifyDataSetChanged();
				resetFooter();
			}
		}).execute();
	}

	private List<CardMeta> queryList(MainMeta meta, String offset, ContentProviderTemplateMethod.ExcuteType excuteType)
			throws Exception {
		DataType dataType = meta == null || meta.getDataType() == null ? DataType.USER_FEED : meta.getDataType();
		switch (dataType) {
		case CLIP_FEED:
			return zhiyueModel.getClipManager().queryClip(meta.getClipId(), meta.getTagId(), offset, excuteType);
		case MYLIKE_FEED:
			return zhiyueModel.getMyLikedManager().queryMyLiked(offset, excuteType);
		case CUTT_USER_DATA_LIKE:
			return zhiyueModel.getCuttUserDataManager().queryLiked(meta.getUserId(), offset, excuteType);
		case CUTT_USER_DATA_POST:
			return zhiyueModel.getCuttUserDataManager().queryPosts(meta.getUserId(), offset, excuteType);
		case USER_FEED:
		default:
			return zhiyueModel.getUserFeedManager().queryUserFeed(offset, excuteType);
		}
	}

	private void resetFooter() {
		if (cardLink.atomSize() == 0) {
			listView.setNoDataText(activity.getString(R.string.main_list_empty));
			listView.setNoData();
		} else if (cardLink.noMore()) {
			listView.setNoMoreData();
		} else {
			listView.setMore(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public boolean onLoadMore() {
					if (loading != null) {
						return false;
					}
					load(true, ContentProviderTemplateMethod.ExcuteType.REMOTE);
					return true;
				}
			});
		}
	}

	private void gotoArticle(CardMetaAtom atom) {
		Article article = atom.getArticle();
		String clipId = article.getClipId();
		if (StringUtils.isBlank(clipId) && metaData != null) {
			clipId = metaData.getClipId();
		}
		if (!ArticleActivityFactory.start(activity, application.getAppChName(), atom, article.getLikeAble() == 1,
				article.getShare() != 0, article.getHref() == 1, article.getCmtAble() == 1, true, clipId,
				article.getAction())) {
			Notice.notice(activity, R.string.error_article_data);
		}
	}

	@Override
	public void onResume(Object input, boolean isReStart) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean isCreated() {
		return created;
	}
}
