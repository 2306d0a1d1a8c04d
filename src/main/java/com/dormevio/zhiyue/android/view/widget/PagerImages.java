/*
 * Shows a list of images in a ViewPager inside a FrameLayout of a fixed width x height, one
 * center-cropped ImageView per image. Local images load from their path with their rotation, and
 * the others load by path. setData swaps the list and makes the adapter rebuild its pages. A
 * contact label at the bottom right lies over the pager only when contact is not blank. Taps on a
 * page or on the label, and changes of scroll state with the current item, go to the listener.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Images to swipe through, each width x height: local ones from their files, the others from the
 * server. A contact label, when given, lies over them.
 */
public class PagerImages {

	public interface Listerner {
		void onPageScrollStateChanged(int state, int currentPosition);

		void onPageClick();

		void onContactClick();
	}

	final int width;
	final int height;
	final ZhiyueScopedImageFetcher imageFetcher;
	final Listerner listerner;
	final FrameLayout root;
	final ViewPager pager;
	/**
	 * Starts empty so the pager has no pages before setData.
	 */
	List<ImageDraftImpl> images = new ArrayList<ImageDraftImpl>();

	public PagerImages(Context context, int width, int height, ZhiyueScopedImageFetcher imageFetcher, String contact,
			Listerner listerner) {
		this.width = width;
		this.height = height;
		this.imageFetcher = imageFetcher;
		this.listerner = listerner;
		root = new FrameLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		pager = new ViewPager(context);
		pager.setAdapter(new Adapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				PagerImages.this.listerner.onPageScrollStateChanged(state, pager.getCurrentItem());
			}
		});
		root.addView(pager, new FrameLayout.LayoutParams(width, height));
		// Added after the pager, so it draws on top of the images.
		if (StringUtils.isNotBlank(contact)) {
			TextView label = new TextView(context);
			label.setText(contact);
			label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerImages.this.listerner.onContactClick();
				}
			});
			root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		}
	}

	public void setData(List<ImageDraftImpl> images) {
		// A null list becomes an empty one, leaving the pager with no pages.
		this.images = images == null ? new ArrayList<ImageDraftImpl>() : images;
		pager.getAdapter().notifyDataSetChanged();
	}

	public View getView() {
		return root;
	}

	class Adapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Every setData destroys and rebuilds each live page, so pages never show an image of
			// an old list.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageDraftImpl image = images.get(position);
			ImageView view = new ImageView(container.getContext());
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// isLocal picks the loader: local files go through loadLocalImage with the image's
			// rotation, the rest through loadImage, both sized width x height.
			if (image.isLocal()) {
				imageFetcher.loadLocalImage(image.getPath(), width, height, image.getRotate(), view, null);
			} else {
				imageFetcher.loadImage(image.getPath(), width, height, view);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listerner.onPageClick();
				}
			});
			// The page must be in the container before it is returned, as isViewFromObject matches
			// a page only by being that same view.
			container.addView(view, new ViewGroup.LayoutParams(width, height));
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
