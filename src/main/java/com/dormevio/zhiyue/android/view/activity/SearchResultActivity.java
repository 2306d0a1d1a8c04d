/*
 * Runs article searches for the text typed into the search box and shows the results in a list
 * that loads more results page by page. A search resets the paging state and the shared result
 * list, then starts a PageTask that fetches one page off the UI thread. On the UI thread, PageTask
 * advances the offset and shows or removes the "load more" footer. It also appends the items and,
 * on the first page only, attaches the adapter and the click handler. Tapping a row builds an
 * Article and opens it, while tapping the footer fetches the next page with the same query.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ArticleWithNoteBvo;
import com.dormevio.zhiyue.android.api.model.meta.FeedItemBvo;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSearchResult;
import com.dormevio.zhiyue.android.api.model.meta.VoSource;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.manager.ArticleBuilder;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends FrameActivity implements
		FrameActivity.FrameHeader2btn {

	ZhiyueApplication zhiyueApplication;

	ZhiyueModel zhiyueModel;

	TextView search_hint;
	EditText txtSearch;

	/**
	 * Paging state shared by the search reset and PageTask: next_offset is the server offset of
	 * the next page, and total is the result count the server last reported.
	 */
	int next_offset = 0;
	int total = 0;
	/**
	 * Query of the latest non-empty search, reused by every load-more request even if the text box
	 * has changed since.
	 */
	private String q;

	LayoutInflater inflater;
	ListView listView;
	ArticleListAdapter adapter;
	/**
	 * This same list object is handed to the adapter, so appending to it or clearing it and then
	 * notifying changes what the list view shows.
	 */
	List<FeedItemBvo> feedItemBvos = new ArrayList<FeedItemBvo>();

	SearchListFooter searchListFooter;

	/**
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		inflater = getLayoutInflater();
		zhiyueApplication = (ZhiyueApplication) getApplication();
		zhiyueModel = zhiyueApplication.getZhiyueModel();
		listView = (ListView) findViewById(R.id.list);

		super.initSlidingMenu();

		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				// 打开菜单的时候要强制隐藏键盘
				ViewUtils.hideSoftInputMode(txtSearch, SearchResultActivity.this, true);
				// Opening the side menu closes this screen instead of keeping it behind the menu.
				finish();
			}
		});

		ViewGroup boxView = (ViewGroup) findViewById(R.id.search_box);
		txtSearch = (EditText) boxView.findViewById(R.id.search_text);
		// 设置搜索按钮监听，弹出系统的回车按钮监听
		txtSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Enter is acted on only on key-down, so one press starts one search; returning
				// true consumes the key event.
				if (((KeyEvent.KEYCODE_ENTER == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN))
						|| keyCode == 5) {
					btnActionHeaderRight0(v);
					handled = true;
				}
				return handled;
			}
		});

		ImageButton btn_delete = (ImageButton) boxView
				.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtSearch.setText("");
			}
		});

		// 搜索提示语
		search_hint = (TextView) findViewById(R.id.mis_search);

		// 搜索结果列表底部加载更多的button
		View footer = inflater.inflate(R.layout.search_load_more, null);
		// The footer starts with its "load more" text visible and its spinner hidden, but it is
		// not attached to the list until a page reports more results.
		searchListFooter = new SearchListFooter(footer);
		searchListFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner replaces the text while the next page of the stored query loads.
				searchListFooter.setLoading();
				new PageTask().execute(q);
			}
		});

	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish() so the exit animation applies to every way out, including
		// the back button and opening the menu.
		overridePendingTransition(R.anim.fade_in_with_scale, R.anim.push_down_out);
	}

	/**
	 * 搜索
	 */
	@Override
	public void btnActionHeaderRight0(View v) {
		// 重置所有数据
		next_offset = 0;
		total = 0;
		feedItemBvos.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Hidden until the first page's onPostExecute decides whether more results exist.
		searchListFooter.getFooter().setVisibility(View.INVISIBLE);

		// 先隐藏键盘，之后再通知服务器搜索
		ViewUtils.hideSoftInputMode(txtSearch, this, true);
		q = txtSearch.getText().toString();
		// 搜索关键字为空时，不进行搜索
		if (q.equals("")) {
			search_hint.setText("搜索输入不能为空");
			search_hint.setVisibility(View.VISIBLE);
			txtSearch.setFocusable(true);
		} else {
			search_hint.setVisibility(View.GONE);
			ViewUtils.setLoadingFieldText(this, R.string.searching_hint);
			ViewUtils.showLoadingField(this);
			new PageTask().execute(q);
		}

	}

	/**
	 * 按返回的操作
	 */
	@Override
	public void btnActionHeaderLeft(View v) {
		ViewUtils.hideSoftInputMode(txtSearch, this, true);
		finish();
	}

	/**
	 * 分页加载搜索结果
	 */
	private class PageTask extends
			AsyncTask<String, Integer, List<FeedItemBvo>> {

		/**
		 * The first page is recognised by comparing the advanced offset with this value.
		 */
		private static final int INC_SIZE = 20;

		@Override
		protected List<FeedItemBvo> doInBackground(String... node) {
			List<FeedItemBvo> items;

			try {
				// Runs off the UI thread. A response without an article block yields an empty list
				// and sets total to 0. An exception is logged and also yields an empty list, but
				// total keeps its previous value.
				VoSearchResult result = zhiyueModel.searchMoreArticles(node[0],
						"" + next_offset);
				VoArticleSearchResult articles = result.getArticle();
				items = articles == null ? null : articles.getItems();
				total = articles == null ? 0 : articles.getCount();
				if (items == null)
					return new ArrayList<FeedItemBvo>(0);
			} catch (Exception e) {
				Log.e("search", e);
				items = new ArrayList<FeedItemBvo>(0);
			}

			return items;
		}

		@Override
		protected void onPostExecute(List<FeedItemBvo> result) {
			ViewUtils.hideLoadingField(SearchResultActivity.this);
			// Example with total 45: offsets 0, 20 and 40 are fetched, and the offset becomes 20,
			// 40 and then 60. After the first two pages the footer stays; after the third, 60 >=
			// 45 removes it.
			next_offset += 20;
			if (next_offset >= total) {
				listView.removeFooterView(searchListFooter.getFooter());
				searchListFooter.finishLoad(false);
			} else {
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(searchListFooter.getFooter());
				}
				searchListFooter.finishLoad(true);
			}
			// After a reset the offset is 0, so the first completed page leaves it at exactly 20.
			final boolean firstRun = (next_offset == INC_SIZE);
			// With no results on the first page, the method returns before any adapter is set, so
			// only the "nothing found" hint shows.
			if (firstRun && result.size() == 0) {
				search_hint.setText("没有找到相关内容");
				search_hint.setVisibility(View.VISIBLE);
				return;
			}
			feedItemBvos.addAll(result);
			if (firstRun) {
				// The adapter is created once per search and shares feedItemBvos, so later pages
				// only need notifyDataSetChanged.
				adapter = new ArticleListAdapter(feedItemBvos);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							final View view, int position, long id) {
						// Positions below the item count are results, and the next position is the
						// footer view attached after them.
						if (position < feedItemBvos.size()) {
							FeedItemBvo item = feedItemBvos.get(position);
							if (item == null)
								return;
							Article a;
							try {
								// If the builder returns null or throws, nothing opens; a thrown
								// exception is reported with the article id.
								a = ArticleBuilder.make(item.getArticle(), null,
										zhiyueApplication.getHtmlParserImpl(), zhiyueModel.getMaxArticleImageWidth());
								if (a == null)
									return;
							} catch (final Exception e) {
								if (item != null)
									ZhiyueEventTrace.foundArticleMakeException(item.getArticle().getId(), e);
								return;
							}
							String itemId = a.getItemId();

							CardMetaAtom mi = new CardMetaAtom(itemId, a, null,
									CardMetaAtom.ArticleType.SEARCH);
							// Sharing is enabled by any nonzero value, while the link, comment and
							// like flags need exactly 1.
							boolean needShare = a.getShare() != 0;
							boolean showLink = a.getHref() == 1;
							boolean needComment = a.getCmtAble() == 1;
							boolean showLikeBtn = a.getLikeAble() == 1;
							int action = a.getAction();

							String clipId = item.getArticle().getClipId();
							// A blank clip id on the article falls back to the id of the item's
							// clip, when the item has one.
							clipId = StringUtils.isBlank(clipId) && item.getClip() != null ? item.getClip().getClipId() : clipId;
							ArticleActivityFactory.start(SearchResultActivity.this,
									((ZhiyueApplication) getApplication()).getAppChName(),
									mi, showLikeBtn, needShare,
									showLink, needComment, true, clipId, action);
						} else if (position == feedItemBvos.size()) {
							searchListFooter.setLoading();
							new PageTask().execute(q);
						}
					}
				});
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Shows title, source name and clip name for each result, reading straight from the list it
	 * was given.
	 */
	class ArticleListAdapter extends BaseAdapter {
		private List<FeedItemBvo> list;

		public ArticleListAdapter(List<FeedItemBvo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its view holder in the tag, so findViewById runs only when a
			// row is first inflated.
			FeedItemBvo detail = list.get(position);
			ArticleWithNoteBvo vo = detail.getArticle();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.search_item, null);
				convertView.setTag(new SearchListItemView(convertView));
			}
			SearchListItemView v = (SearchListItemView) convertView.getTag();

			// 标题
			v.getArticle_item_title().setText(vo.getTitle());

			// 来源
			VoSource source = vo.getSource();
			// A result without a source shows an empty source line rather than the previous row's
			// text.
			String sourceName = source == null ? "" : source.getName();
			v.getArticle_item_source().setText(sourceName);

			// 栏目名称
			v.getArticle_item_time().setText(detail.getClip() == null ? "" : detail.getClip().getName());

			return convertView;
		}

		private class SearchListItemView {
			TextView article_item_title;
			TextView article_item_source;
			TextView article_item_time;

			public SearchListItemView(View parent) {
				article_item_title = (TextView) parent
						.findViewById(R.id.article_item_title);
				article_item_source = (TextView) parent
						.findViewById(R.id.article_item_source);
				article_item_time = (TextView) parent
						.findViewById(R.id.article_item_time);
			}

			public TextView getArticle_item_title() {
				return article_item_title;
			}

			public TextView getArticle_item_source() {
				return article_item_source;
			}

			public TextView getArticle_item_time() {
				return article_item_time;
			}

		}

	}

	/**
	 * Wraps the footer view with two states: loading, with only the spinner shown, and finished,
	 * where the "load more" text shows if more results exist and the whole footer hides otherwise.
	 */
	private class SearchListFooter {
		final View footer;
		final TextView loadMore;
		final ProgressBar progressBar;

		public SearchListFooter(View footer) {
			this.footer = footer;
			this.footer.setVisibility(View.VISIBLE);
			this.loadMore = (TextView) footer.findViewById(R.id.load_more);
			this.loadMore.setVisibility(View.VISIBLE);
			this.progressBar = (ProgressBar) footer
					.findViewById(R.id.load_more_img);
			this.progressBar.setVisibility(View.GONE);
		}

		/**
		 * 底部显示加载中状态
		 */
		public void setLoading() {
			footer.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			loadMore.setVisibility(View.GONE);
		}

		/**
		 * hasMore false hides the whole footer, so in that state no tap can start another load.
		 */
		public void finishLoad(boolean hasMore) {
			Log.e("mytag", "has more = " + (hasMore ? "true" : "false"));
			progressBar.setVisibility(View.GONE);
			if (hasMore) {
				footer.setVisibility(View.VISIBLE);
				loadMore.setVisibility(View.VISIBLE);
			} else {
				loadMore.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
			}
		}

		public View getFooter() {
			return footer;
		}

		/**
		 * Only the text is clickable, so taps on the spinner while loading start no extra request.
		 */
		public void setOnClickListener(View.OnClickListener listener) {
			loadMore.setOnClickListener(listener);
		}
	}

}
