/*
 * Drives the community feed list. It owns a CommunityAdapter and a ContribListLoader, and every
 * load hands the adapter the list the loader returns. switchTo sets the post type and owner and
 * reloads from the start; pull to refresh reloads remotely, and reaching the end loads again with
 * the current list size as the offset. A tap on a post remembers it in opened and starts its page
 * for a result, and the activity then calls one of the onActivityResult methods, which apply a
 * deletion or a block to that remembered post.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.ContribListLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * The feed's list: the posts of one type (switchTo), refreshed, paged at its end; a tap opens
 * the post's page, whose result (deleted, author blocked, comments) is merged back in; a tap on
 * a picture opens the post's images.
 */
public class ListViewController {

	public interface OnNewDataListener {
		void onNewData(ContribProvider.ContribType type, ContribList contribList);
	}

	final String userId;
	final LoadMoreListView listView;
	final ContribListLoader loader;
	final CommunityItemView.Context context;
	final RefreshView refreshView;
	final int requestLoginForLike;
	final int requestBindSina;
	final int requestBindQqWeibo;
	final int requestBindRenren;
	final int requestViewCommunity;
	final int requestViewComment;
	final CommunityAdapter adapter;
	OnNewDataListener newDataListener;
	/**
	 * Type of the current listing; a load's callback compares it with the type the request started
	 * with and drops replies for a type no longer shown.
	 */
	ContribProvider.ContribType type = ContribProvider.ContribType.ALL;
	// whose posts: the current user for ALL, the author for CONTRIB_BY_USER
	String ownerId;
	/**
	 * True from a load's start until its callback runs; load-more refuses to start while it is
	 * set.
	 */
	boolean loading;
	// the post opened last, whose page's result comes back
	ContribItem opened;

	public ListViewController(String userId, LoadMoreListView listView, ContribListLoader loader,
			CommunityItemView.Context context, RefreshView refreshView, int requestLoginForLike, int requestBindSina,
			int requestBindQqWeibo, int requestBindRenren, int requestViewCommunity, int requestViewComment) {
		this.userId = userId;
		this.ownerId = userId;
		this.listView = listView;
		this.loader = loader;
		this.context = context;
		this.refreshView = refreshView;
		this.requestLoginForLike = requestLoginForLike;
		this.requestBindSina = requestBindSina;
		this.requestBindQqWeibo = requestBindQqWeibo;
		this.requestBindRenren = requestBindRenren;
		this.requestViewCommunity = requestViewCommunity;
		this.requestViewComment = requestViewComment;
		adapter = new CommunityAdapter(null, context);
		adapter.setContentOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item arrives as the tag that CommunityItemView put on the tapped view.
				open((ContribItem) v.getTag());
			}
		});
		adapter.setImageOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the post's images, from the one tapped on
				List<ImageInfo> images = ((ContribItem) v.getTag()).getContent().getImageInfos();
				// The start index is the tapped image's position among its siblings in the row's
				// image container; e.g. the third image gives 2.
				ImgViewerActivityFactory.start(context.activity, context.articleContentTransform.getImageUrls(images),
						((ViewGroup) v.getParent()).indexOfChild(v), null, null, null, false);
			}
		});
		listView.setAdapter(adapter);
		listView.setNoDataText(context.getContext().getString(R.string.community_empty));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> view) {
				// Pull to refresh reloads from the start (offset null), straight from the remote
				// source.
				load(null, ContentProviderTemplateMethod.ExcuteType.REMOTE);
			}
		});
		listView.setLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public boolean onLoadMore() {
				ContribList list = (ContribList) adapter.contribList;
				// Returns false without loading while a load runs, or before any list has arrived.
				if (loading || list == null) {
					return false;
				}
				// The offset is the number of posts already held, so the next page starts after
				// them; e.g. 20 posts give the offset "20".
				load(Integer.toString(list.size()), ContentProviderTemplateMethod.ExcuteType.REMOTE);
				return true;
			}
		});
	}

	public void setNewDataListener(OnNewDataListener newDataListener) {
		this.newDataListener = newDataListener;
	}

	/** lists the posts of that type, of that owner (null: this list's user) */
	public void switchTo(ContribProvider.ContribType type, String ownerId, boolean isRemote) {
		this.type = type;
		this.ownerId = ownerId == null ? userId : ownerId;
		// The old posts are cleared at once, so the previous type's rows don't stay in view while
		// the new ones load.
		adapter.resetContribList(null);
		listView.setLoadingData();
		// isRemote false asks for REMOTE_FIRST instead of REMOTE.
		load(null, isRemote ? ContentProviderTemplateMethod.ExcuteType.REMOTE
				: ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST);
	}

	public void refresh() {
		load(null, ContentProviderTemplateMethod.ExcuteType.REMOTE);
	}

	private void load(final String offset, ContentProviderTemplateMethod.ExcuteType excuteType) {
		loading = true;
		refreshView.setRefreshing();
		// Captured so that the callback can tell whether the type changed while this load ran.
		final ContribProvider.ContribType loadingType = type;
		loader.load(ownerId, type, excuteType, offset, new ContribListLoader.Callback() {
			@Override
			public void handle(ContribList list, int added) {
				loading = false;
				refreshView.setNotRefreshing();
				listView.onRefreshComplete();
				// A reply for a type that was switched away from is dropped, but only after the
				// refresh indicators have been reset.
				if (loadingType != type) {
					return;
				}
				// A null list is treated like an empty one: the no-data state is shown and the
				// adapter keeps what it had.
				if (list == null) {
					listView.setNoData();
					return;
				}
				adapter.resetContribList(list);
				// Paging stops when the load added nothing, or when a first load (offset null)
				// added fewer than 20; e.g. a first load adding 12 ends paging, while a later page
				// adding 12 still lets another page be tried.
				if (list.isEmpty()) {
					listView.setNoData();
				} else if (added == 0 || (offset == null && added < 20)) {
					listView.setNoMoreData();
				} else {
					listView.setLoadingData();
				}
				// Called after the adapter and list state are updated, with the type the load was
				// made for.
				if (newDataListener != null) {
					newDataListener.onNewData(loadingType, list);
				}
			}
		});
	}

	private void open(ContribItem item) {
		Article article = item.toArticle();
		// Remembered so that the result of the post's page can be applied to this item.
		opened = item;
		ArticleActivityFactory.startForResult(context.activity, requestViewCommunity, context.title,
				new CardMetaAtom(article.getItemId(), article, null, CardMetaAtom.ArticleType.COMMUNITY),
				article.getLikeAble() == 1, article.getShare() == 1, false, true, false, null, article.getAction());
	}

	/** a bound account for sharing: nothing waits on it in the list */
	public void onActivityResultBindSnsForShare(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			adapter.notifyDataSetChanged();
		}
	}

	public void updateComment(String articleId, List<ArticleComment> comments) {
		adapter.updateComment(articleId, comments);
	}

	public void onActivityResultContribDeleted() {
		// Does nothing when no post is remembered.
		if (opened != null) {
			adapter.onDeleted(opened);
		}
	}

	public void onActivityResultUserBlocked() {
		if (opened != null) {
			adapter.onUserBlocked(opened.getCreater());
		}
	}

	public void onActivityResultBothDeleteAndUserBlocked() {
		// Deletion first, then the block, both for the same remembered post.
		onActivityResultContribDeleted();
		onActivityResultUserBlocked();
	}

	public void onActivityResultNoChanged() {
		// Forgets the opened post when its page changed nothing.
		opened = null;
	}
}
