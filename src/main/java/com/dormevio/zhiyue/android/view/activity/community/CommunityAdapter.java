/*
 * Supplies rows for the community list from a ContribList. A null list is reported as empty
 * through the valid flag. Each row is a CommunityItemView, either inflated or rebuilt from the
 * previous view's tag. The callbacks stored by the setters are handed to every row on each bind.
 * Deletions, user blocks and comment updates change the data and then call notifyDataSetChanged so
 * the list redraws.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.contrib.CommunityItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.commen.PostCommentItemViewFactory;

import java.util.Iterator;
import java.util.List;

public class CommunityAdapter extends BaseAdapter {

	final static String TAG = "CommunityAdapter";

	final CommunityItemView.Context context;
	final PostCommentItemViewFactory postCommentItemViewFactory;

	ContribList contribList;

	CommunityItemView.LikeOnNotBindedListener likeOnNotBindedlistener;
	VenderLoader.AnonymousCheckCallback commentOnVenderCheckCallback;
	View.OnClickListener contentOnClickListener;
	View.OnClickListener imageOnClickListener;

	ShareAction.WeiboNotBindOnShareCallback weiboNotBindOnShareOnShareCallback;

	/**
	 * Mirrors contribList != null; the constructor and resetContribList keep the two in step.
	 */
	boolean valid;

	public CommunityAdapter(ContribList contribList, CommunityItemView.Context context) {
		this.context = context;
		this.postCommentItemViewFactory = new PostCommentItemViewFactory(context.getContext(),
				context.getZhiyueModel(), context.getPlayers());
		this.contribList = contribList;
		this.likeOnNotBindedlistener = null;
		this.commentOnVenderCheckCallback = null;
		this.contentOnClickListener = null;
		this.imageOnClickListener = null;
		this.weiboNotBindOnShareOnShareCallback = null;

		this.valid = contribList != null;
	}

	public void resetContribList(ContribList updateContribList) {
		this.contribList = updateContribList;
		this.valid = updateContribList != null;
		super.notifyDataSetChanged();
	}

	/**
	 * Replaces the comments of the first item whose id equals articleId and sets its comment count
	 * to the list size, so 4 comments give a count of 4. Scanning stops at that match; with no
	 * match nothing changes and no refresh is sent.
	 */
	public void updateComment(String articleId, List<ArticleComment> comments) {
		if (this.contribList != null && contribList.size() > 0) {
			Iterator<ContribItem> ds = contribList.iterator();
			while (ds.hasNext()) {
				ContribItem contriItem = ds.next();
				if (contriItem.getId().equals(articleId)) {
					contriItem.setComments(comments);
					contriItem.getStat().setCommentCount(comments.size());
					super.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return valid ? contribList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list is set.
		return valid ? this.contribList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across deletions.
		return position;
	}

	/**
	 * 设置图片onclicklistener
	 */
	public void setImageOnClickListener(View.OnClickListener imageOnClickListener) {
		this.imageOnClickListener = imageOnClickListener;
	}

	public void setLikeOnNotBindedCallback(
			CommunityItemView.LikeOnNotBindedListener likeOnNotBindedCallback) {
		this.likeOnNotBindedlistener = likeOnNotBindedCallback;
	}

	public void setCommentOnVenderCheckCallBack(
			VenderLoader.AnonymousCheckCallback commentOnVenderCheckCallback) {
		this.commentOnVenderCheckCallback = commentOnVenderCheckCallback;
	}

	public void setWeiboNotBindOnShareOnShareCallback(
			ShareAction.WeiboNotBindOnShareCallback weiboNotBindOnShareOnShareCallback) {
		this.weiboNotBindOnShareOnShareCallback = weiboNotBindOnShareOnShareCallback;
	}

	public void setContentOnClickListener(View.OnClickListener contentOnClickListener) {
		this.contentOnClickListener = contentOnClickListener;
	}

	/**
	 * Reads contribList directly, which relies on getCount returning 0 while the list is null.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CommunityItemView itemView = getView(view, parent);
		ContribItem contri = this.contribList.get(position);
		itemView.setData(contri, null, contentOnClickListener, imageOnClickListener);
		itemView.setLikeOnNotBindedCallback(likeOnNotBindedlistener);
		// New delete and block callbacks are created on each bind; they work on the adapter's
		// current list, not on a copy.
		itemView.setMoreListener(new DeleteCallback(), new BlockUserCallback());
		itemView.setCommentOnVenderCheckCallBack(commentOnVenderCheckCallback);
		itemView.setWeiboNotBindOnShareCallback(weiboNotBindOnShareOnShareCallback);
		View returnView = itemView.getRootView();
		ImageWorker.hasRecycledImageViewChilds(returnView);
		return returnView;
	}

	public void onDeleted(ContribItem contribItem) {
		new DeleteCallback().onDeleteSuccess(contribItem);
	}

	public void onUserBlocked(String userId) {
		new BlockUserCallback().onBlockUser(userId);
	}

	/**
	 * A new row is inflated from R.layout.community_item. A recycled row must carry its previous
	 * CommunityItemView as its tag. The images in that row's image group are recycled before a new
	 * item view is built from it.
	 */
	private CommunityItemView getView(View view, ViewGroup parent) {
		CommunityItemView itemView = null;
		if (view == null) {
			itemView = new CommunityItemView(context, R.layout.community_item, parent,
					this.postCommentItemViewFactory);
		} else {
			CommunityItemView metaItemView = (CommunityItemView) view.getTag();
			ImageWorker.recycleImageViewChilds(metaItemView.getChilds().getImageViewGroup());
			itemView = new CommunityItemView(metaItemView);
		}
		return itemView;
	}

	/**
	 * Refreshes only when contribList.delete reports that an item with that id was removed.
	 */
	class DeleteCallback implements CommunityItemView.DeleteCallback {

		@Override
		public void onDeleteSuccess(CommunityItem item) {
			if (contribList.delete(item.getId())) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Removes the user's contribs through the model's contrib managers, not through contribList,
	 * and always refreshes whether or not anything matched.
	 */
	class BlockUserCallback implements MoreDialog.BlockUserCallback {

		@Override
		public void onBlockUser(String userId) {
			context.getZhiyueModel().getContribManagers().removeContribByUser(userId);
			notifyDataSetChanged();
		}
	}
}
