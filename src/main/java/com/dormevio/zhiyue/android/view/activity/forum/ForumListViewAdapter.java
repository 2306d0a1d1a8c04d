/*
 * Backs a forum list with an optional headline pager at the top, then, when the list begins with
 * pinned articles, a grey spacer, the pinned rows, a second grey spacer and the ordinary article
 * rows. setData or notifyDataSetChanged store the CardLink data and count the leading pinned
 * articles into pinItemCount. getCount, getItemViewType and getCardMetaAtomByPosition all turn a
 * list position into a row kind and an atom index from that count and from whether a headline
 * exists. getView reuses a row only when its holder type matches the row kind, then binds the atom
 * through the matching holder.
 */
package com.dormevio.zhiyue.android.view.activity.forum;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.view.activity.main.IMainFrameEvent;
import com.dormevio.zhiyue.android.view.activity.main.MainFrameContext;
import com.dormevio.zhiyue.android.view.activity.main.card.CardLinkWrapper;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;

import java.util.ArrayList;
import java.util.List;

public class ForumListViewAdapter extends BaseAdapter {

	static final String TAG = "ForumListViewAdapter";

	final MainFrameContext context;

	/**
	 * Starts wrapping a null CardLink, so getListAtomCount and hasHeadLine are reached before any
	 * data is set.
	 */
	private CardLinkWrapper cardData;
	IMainFrameEvent frameEvent;
	/**
	 * Length of the unbroken run of pinned articles at the head of the list; zero means no spacer
	 * rows are shown at all.
	 */
	private int pinItemCount = 0;

	/**
	 * Created lazily on first use and then kept, so the headline view and its pager stay the same
	 * across binds.
	 */
	private MainListHeadLine headLineController;

	/**
	 * Row kinds returned by getItemViewType; they also pick the layout and holder in createView.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_GREY_SPACE = 1;
	private static final int TYPE_PIN = 2;
	private static final int TYPE_HEADLINE = 3;

	final MainListHeadLine.Listerner headlineListerner;

	/**
	 * Side in pixels of each square thumbnail, set once in the constructor.
	 */
	int imageSize;
	/**
	 * Attached to each thumbnail when a row is bound, so a listener set later only reaches rows
	 * bound after that.
	 */
	View.OnClickListener imageOnClickListener;

	public ForumListViewAdapter(MainFrameContext context,
			IMainFrameEvent frameEvent,
			MainListHeadLine.Listerner headlineListerner) {
		super();
		this.context = context;
		this.cardData = new CardLinkWrapper(null);
		this.frameEvent = frameEvent;
		this.headlineListerner = headlineListerner;

		this.imageOnClickListener = null; 
			// Converts 50 dp to pixels; at density 2.0 this gives 100.
			imageSize = (int) (50 * context.getDisplayMetrics().density);
	}

	public boolean hasHeadLine() {
		return cardData.hasHeadLine();
	}

	/**
	 * Builds the headline controller at the full screen width and feeds it the headlines split
	 * from the current CardLink.
	 */
	private MainListHeadLine getHeadLineController() {
		if (headLineController == null) {
			headLineController = new MainListHeadLine(context.getContext(),
					context.getDisplayMetrics().widthPixels, 4000,
					context.getImageFetcher(), headlineListerner);
			// Pager height is 0.5625 of the screen width; a 1080-pixel width gives 607 after the
			// int cast truncates 607.5.
			headLineController
					.setPagerHeight((int) (context.getDisplayMetrics().widthPixels * 0.5625f));
			CardLink cardLink = cardData.getCardLink();
			cardLink.splitHeadline(true);
			headLineController.setData(cardLink.getHeadLines());
		}
		return headLineController;
	}

	/**
	 * Both calls do nothing until the headline row has been built once.
	 */
	public void pauseHeadLine() {
		if (headLineController != null)
			headLineController.onPause();
	}

	public void resumeHeadLine() {
		if (headLineController != null)
			headLineController.onResume();
	}

	public CardLink getCardData() {
		return cardData.getCardLink();
	}

	/**
	 * With a headline and pinItemCount = 2: 0 is headline, 1 is grey space, 2 and 3 are pins, 4 is
	 * grey space, 5 onward are items.
	 */
	@Override
	public int getItemViewType(int position) {
		int itemType = TYPE_ITEM;

		if (position == 0 && hasHeadLine())
			itemType = TYPE_HEADLINE;
		else if (pinItemCount != 0) {

			if (hasHeadLine())
				position--;

			// After the headline shift, position 0 and position pinItemCount + 1 both reach the
			// grey-space branch.
			if (position > 0 && position <= pinItemCount) // 置顶
				itemType = TYPE_PIN;
			else if (position <= pinItemCount + 1)
				itemType = TYPE_GREY_SPACE; // 空间展示置顶
			else
				itemType = TYPE_ITEM;
		}

		return itemType;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * The + 2 accounts for the grey spacer above and below the pinned rows; the headline adds one
	 * more row.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (pinItemCount > 0)
			count = cardData.getListAtomCount() + 2;
		else
			count = cardData.getListAtomCount();

		if (hasHeadLine()) {
			count++;
		}
		return count;
	}

	/**
	 * Returns the position itself rather than a data object.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Headline data is refreshed only if the controller already exists, so no headline view is
	 * built here.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (headLineController != null) {
			CardLink cardLink = cardData.getCardLink();
			if (cardLink != null)
				cardLink.splitHeadline(true);

			getHeadLineController().setData(
					cardLink != null ? cardLink.getHeadLines() : null);
			getHeadLineController().notifyDataSetChanged();
		}

		// count the leading run of pinned articles
		pinItemCount = 0;
		// Counting stops at the first atom that is null, has no article or is not pinned, so a
		// pinned article later in the list is treated as an ordinary row.
		for (int index = 0, size = cardData.getListAtomCount(); index < size; index++) {
			CardMetaAtom cardMetaAtom = cardData.getListAtom(index);
			if (cardMetaAtom == null || cardMetaAtom.getArticle() == null
					|| !cardMetaAtom.isPin()) {
				break;
			}
			pinItemCount++;
		}

		// The count is recomputed before the base call so the list reads the new getCount and view
		// types.
		super.notifyDataSetChanged();
	}

	/**
	 * Stores null data and then refreshes, which clears the headline and the pin count.
	 */
	public void clear() {
		setData(null);
		notifyDataSetChanged();
	}

	/**
	 * Splits the headlines out before storing and returns this so calls can be chained.
	 */
	public ForumListViewAdapter setData(CardLink data) {

		if (data != null)
			data.splitHeadline(true);

		// This check still reads the previous CardLink; the second check below reads the new one.
		if (hasHeadLine())
			getHeadLineController().setData(
					data == null ? null : data.getHeadLines());
		cardData.setCardLink(data);
		if (hasHeadLine())
			getHeadLineController().setData(
					data != null ? data.getHeadLines() : null);

		pinItemCount = 0;
		for (int index = 0, size = cardData.getListAtomCount(); index < size; index++) {
			CardMetaAtom cardMetaAtom = cardData.getListAtom(index);
			if (cardMetaAtom == null || cardMetaAtom.getArticle() == null
					|| !cardMetaAtom.isPin()) {
				break;
			}
			pinItemCount++;
		}

		return this;
	}

	/**
	 * Without a headline the row at position 0 goes to the holder branch like any other row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int viewType = getItemViewType(position);
		View view = null;
		ForumViewHolder holder;
		
		if (viewType == TYPE_HEADLINE) {
			view = getHeadLineController().getView();
			ImageWorker.hasRecycledImageViewChilds(view);
		} else {

			// From here on, positions are counted as if the headline row were absent.
			if (hasHeadLine())
				position--;

			// A recycled view is reused only if it carries a holder of the right kind; otherwise a
			// fresh row is inflated.
			if (convertView == null || convertView.getTag() == null
					|| !checkViewHolderMatch(convertView.getTag(), viewType))
				view = createView(viewType);
			else
				view = convertView;

			// Grey-space rows get a null atom, which their holder ignores.
			CardMetaAtom cardMetaAtom = getCardMetaAtomByPosition(position);
			holder = (ForumViewHolder) view.getTag();
			holder.setData(cardMetaAtom);
		}

		return view;
	}

	/**
	 * Takes a position that already excludes the headline; with pins, 1..pinItemCount map to atoms
	 * 0..pinItemCount-1 and later rows skip the two spacers, so position 5 with two pins maps to
	 * atom 3.
	 */
	public CardMetaAtom getCardMetaAtomByPosition(int position) {
		CardMetaAtom cardMetaAtom = null;
		if (pinItemCount == 0) { // 没有置顶
			cardMetaAtom = cardData.getCardLink().getAtom(position);
		} else {
			if (position == 0 || position == pinItemCount + 1)
				cardMetaAtom = null;
			else {
				if (position <= pinItemCount) // 置顶
					cardMetaAtom = cardData.getCardLink().getAtom(position - 1);
				else
					// 非置顶
					cardMetaAtom = cardData.getCardLink().getAtom(position - 2);
			}
		}

		return cardMetaAtom;
	}

	/**
	 * Any kind other than item or pin, in practice grey space, gets the grey-space layout.
	 */
	private View createView(int viewType) {
		View view = null;
		ForumViewHolder holder;
		if (viewType == TYPE_ITEM) {
			view = context.getInflater().inflate(R.layout.forum_item_normal,
					null);
			holder = new NormalViewHolder(view);
		} else if (viewType == TYPE_PIN) {
			view = context.getInflater().inflate(R.layout.forum_item_pin, null);
			holder = new PinViewHolder(view);
		} else {
			view = context.getInflater().inflate(
					R.layout.forum_item_grey_space, null);
			holder = new GreySpaceViewHolder(view);
		}

		view.setTag(holder);
		return view;
	}

	/**
	 * Matches the holder class to the requested row kind so one kind is never bound through
	 * another kind's holder.
	 */
	private boolean checkViewHolderMatch(Object tag, int viewType) {

		boolean match = false;

		if (viewType == TYPE_ITEM && tag instanceof NormalViewHolder) {
			match = true;
		} else if (viewType == TYPE_PIN && tag instanceof PinViewHolder) {
			match = true;
		} else if (viewType == TYPE_GREY_SPACE
				&& tag instanceof GreySpaceViewHolder) {
			match = true;
		}
		return match;
	}

	public void setImageOnClickListener(View.OnClickListener imageOnClickListener) {
		this.imageOnClickListener = imageOnClickListener;
	}

	private interface ForumViewHolder {

		void setData(CardMetaAtom cardMetaAtom);
	}

	/**
	 * Holds nothing and binds nothing, so the null atom passed for spacer rows is never read.
	 */
	private class GreySpaceViewHolder implements ForumViewHolder {

		public GreySpaceViewHolder(View view) {
		}

		@Override
		public void setData(CardMetaAtom cardMetaAtom) {
		}
	}

	/**
	 * Shows only the article title of a pinned atom.
	 */
	class PinViewHolder implements ForumViewHolder {

		View view;

		TextView text_title;

		public PinViewHolder(View view) {
			this.view = view;
			text_title = (TextView) view.findViewById(R.id.text_title);
		}

		@Override
		public void setData(CardMetaAtom cardMetaAtom) {
			text_title.setText(cardMetaAtom.getArticleTitle());
		}
	}

	/**
	 * Binds a normal article row: the first thumbnail with an image count, the author or admin
	 * identity, the date and the comment count.
	 */
	private class NormalViewHolder implements ForumViewHolder {

		View view;

		TextView text_title;

		LinearLayout lay_images;
		FrameLayout frame_image_1;
		ImageView image_1;
		TextView text_images_count;

		FrameLayout lay_user_avatar;
		ImageView image_user_avatar;
		TextView text_user_name;
		TextView text_date;
		TextView text_comments_count;

		public NormalViewHolder(View view) {
			this.view = view;

			text_title = (TextView) view.findViewById(R.id.text_title);

			lay_images = (LinearLayout) view.findViewById(R.id.lay_images);
			frame_image_1 = (FrameLayout) view.findViewById(R.id.frame_image_1);
			image_1 = (ImageView) view.findViewById(R.id.image_1);
			image_1.setDrawingCacheEnabled(false);
			text_images_count = (TextView) view
					.findViewById(R.id.text_images_count);

			lay_user_avatar = (FrameLayout) view
					.findViewById(R.id.lay_user_avatar);
			image_user_avatar = (ImageView) view
					.findViewById(R.id.image_user_avatar);
			text_user_name = (TextView) view.findViewById(R.id.text_user_name);
			text_date = (TextView) view.findViewById(R.id.text_date);
			text_comments_count = (TextView) view.findViewById(R.id.text_comments_count);
		}

		@Override
		public void setData(CardMetaAtom cardMetaAtom) {

			// Clears the avatar and thumbnail first so a reused row does not keep the previous
			// article's images while new ones load.
			resetView();
			
			text_title.setText(cardMetaAtom.getArticleTitle());

			Article article = cardMetaAtom.getArticle();

			// Images
			List<ImageInfo> imageInfos = article.getContent().getImageInfos();
			if (imageInfos != null && imageInfos.size() > 0) {
				lay_images.setVisibility(View.VISIBLE);
				// Builds a screen-width URL for every image, not only the first one shown.
				List<String> imageUrls = new ArrayList<String>(imageInfos.size());
				ZhiyueApplication application = context.getApplication(); 
				for(ImageInfo imgInfo : imageInfos)
					imageUrls.add(ZhiyueUrl.genImageUrl0(imgInfo.getImageId(), application.getSystemManager().getDisplayMetrics().widthPixels, 0));
				
				// Only the first image is drawn; the rest are reached through the URL list
				// attached to the thumbnail.
				setImage(image_1, frame_image_1, imageInfos.get(0), imageUrls, 0, article);
				
				text_images_count.setText(String.format(context.getApplication().getString(R.string.forum_images_count), imageInfos.size()));
				
				// INVISIBLE keeps the label's space in the layout when there is a single image.
				if (imageInfos.size() > 1)
					text_images_count.setVisibility(View.VISIBLE);
				else
					text_images_count.setVisibility(View.INVISIBLE);
				
			} else
				lay_images.setVisibility(View.GONE);

			if (article.getCreator() != null)
			{
				lay_user_avatar.setVisibility(View.VISIBLE);
				text_user_name.setVisibility(View.VISIBLE);
				image_user_avatar.setVisibility(View.VISIBLE);
				text_user_name.setText(article.getCreator().getName());
				context.getImageFetcher().loadCroppedImage(
						article.getCreator().getAvatar(), 0, 0, image_user_avatar);
			} else
			{
				// When the article has no creator, the row shows the admin name and the app icon
				// instead.
				text_user_name.setVisibility(View.VISIBLE);
				image_user_avatar.setVisibility(View.VISIBLE);
				lay_user_avatar.setVisibility(View.VISIBLE);
				
				text_user_name.setText(R.string.admin_name);
				context.getImageFetcher().loadCroppedAppIcon(context.context, image_user_avatar);
			}
			
			text_date.setText(DateUtils.friendDate(article.getUpdateTime()));

			// The comment count is drawn from the article's stat.
			text_comments_count.setText(Integer.toString(article.getStat().getCommentCount()));
		}
		
		private void resetView()
		{
			image_user_avatar.setImageResource(R.drawable.default_avatar);
			
			// Recycles the thumbnail before its drawable is cleared.
			ImageWorker.recycleImageViewChilds(image_1);
			image_1.setImageResource(0);

		}
		
		
		/**
		 * Sizes the thumbnail as an imageSize square and loads it only when the image has a
		 * non-blank id.
		 */
		private void setImage(ImageView img, FrameLayout frame, ImageInfo imageInfo, List<String> imageUrls, int currentImageIndex,
				Article app) {
			img.destroyDrawingCache();
			img.getLayoutParams().width = imageSize;
			img.getLayoutParams().height = imageSize;

			if (imageInfo != null
					&& StringUtils.isNotBlank(imageInfo.getImageId())) {
				frame.setVisibility(View.VISIBLE);
				// The full URL list goes on the image view's tag, next to the shared click
				// listener.
				img.setTag(imageUrls);
				img.setOnClickListener(imageOnClickListener);

				ViewGroup.LayoutParams lp = img.getLayoutParams();
				ViewGroup.LayoutParams imgFrameLp = frame.getLayoutParams();
				// Fits the image's own width and height into the imageSize square and returns the
				// size to request from the fetcher.
				ImageUtils.ImageDrawInfo imageDrawInfo = ImageUtils.fixRectOptimizeDrawInfoForStart(
						imgFrameLp, 0, 0, lp, imageInfo.getWidth(), imageInfo.getHeight(), imageSize, imageSize);

				context.getImageFetcher().loadImage(
						imageInfo.getImageId(),
						imageDrawInfo.imageWidth, imageDrawInfo.imageHeight,
						img
				);
				
			} else {
				// INVISIBLE rather than GONE keeps the frame's space in the row.
				frame.setVisibility(View.INVISIBLE);
			}
		}

	}
}
