/*
 * Shows headlines in a ViewPager inside a FrameLayout that is width wide and, by default, width /
 * 2 high, one page per headline with a center-cropped image and a title at its bottom. setData
 * swaps the list and makes the adapter rebuild its pages, and taps on a page pass that headline's
 * atom to the listener. The pager turns one page forward, wrapping to the first, every interval ms
 * on the main looper. It does so only while resumed and with at least two headlines. onResume and
 * onPause start and stop that timer, and setData restarts it when resumed.
 */
package com.dormevio.zhiyue.android.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The headlines above a list: their images to swipe through, each with its title, turning to
 * the next every interval milliseconds while resumed. A tap opens the headline's article.
 */
public class MainListHeadLine {

	public interface Listerner {
		void onPageScrollStateChanged(int state, int currentPosition);

		void onPageClick(CardMetaAtom atom);
	}

	final int width;
	final int interval;
	final ZhiyueScopedImageFetcher imageFetcher;
	final Listerner listerner;
	final FrameLayout root;
	final ViewPager pager;
	final Handler handler = new Handler(Looper.getMainLooper());
	int pagerHeight;
	boolean resumed;
	List<HeadLine> headLines = new ArrayList<HeadLine>();

	/**
	 * Posts itself again only when it turned a page, so pausing or a list of fewer than two ends
	 * the chain until onResume or setData posts it anew. With 3 headlines on page 2, (2 + 1) % 3 =
	 * 0 wraps back to the first.
	 */
	final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (resumed && headLines.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % headLines.size(), true);
				handler.postDelayed(this, interval);
			}
		}
	};

	public MainListHeadLine(Context context, int width, int interval, ZhiyueScopedImageFetcher imageFetcher,
			Listerner listerner) {
		this.width = width;
		this.interval = interval;
		this.imageFetcher = imageFetcher;
		this.listerner = listerner;
		// For a width of 720 px the pages start 360 px high.
		this.pagerHeight = width / 2;
		root = new FrameLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(width, pagerHeight));
		pager = new ViewPager(context);
		pager.setAdapter(new Adapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				MainListHeadLine.this.listerner.onPageScrollStateChanged(state, pager.getCurrentItem());
			}
		});
		root.addView(pager, new FrameLayout.LayoutParams(width, pagerHeight));
	}

	/**
	 * Changes the root's and pager's height at once; pages already built keep their old layout
	 * height until notifyDataSetChanged rebuilds them, since the adapter returns POSITION_NONE.
	 */
	public void setPagerHeight(int pagerHeight) {
		this.pagerHeight = pagerHeight;
		root.getLayoutParams().height = pagerHeight;
		pager.getLayoutParams().height = pagerHeight;
		root.requestLayout();
	}

	public void setData(List<HeadLine> headLines) {
		// A null list becomes an empty one, so getCount is 0 and next stops at its size check.
		this.headLines = headLines == null ? new ArrayList<HeadLine>() : headLines;
		notifyDataSetChanged();
		if (resumed) {
			// Removing first keeps a single chain posted; two chains would turn two pages each
			// interval.
			handler.removeCallbacks(next);
			handler.postDelayed(next, interval);
		}
	}

	public void notifyDataSetChanged() {
		pager.getAdapter().notifyDataSetChanged();
	}

	public void onPause() {
		resumed = false;
		handler.removeCallbacks(next);
	}

	public void onResume() {
		resumed = true;
		// Cleared first so repeated onResume calls don't stack timers.
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	public View getView() {
		return root;
	}

	class Adapter extends PagerAdapter {
		@Override
		public int getCount() {
			return headLines.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes every notifyDataSetChanged destroy and rebuild each live page, as pages keep
			// no link to their headline's index.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final HeadLine headLine = headLines.get(position);
			FrameLayout page = new FrameLayout(container.getContext());
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageFetcher.loadImage(headLine.getImageId(), width, pagerHeight, image);
			page.addView(image, new FrameLayout.LayoutParams(width, pagerHeight));
			TextView title = new TextView(container.getContext());
			title.setText(headLine.getTitle());
			page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listerner.onPageClick(headLine.getAtom());
				}
			});
			container.addView(page, new ViewGroup.LayoutParams(width, pagerHeight));
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
