/*
 * Fills a coupon preview screen that is already laid out in the given activity, with the name, an
 * optional description, an optional validity range and an image pager. initView looks each view up
 * by id on the activity and hides any section whose input is blank. A non-empty ImageInfo list is
 * turned into drafts and used in place of the drafts passed in. The images go into a PagerImages
 * added to images_root, sized to the screen width in both dimensions.
 */
package com.dormevio.zhiyue.android.view.activity.coupon;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.widget.PagerImages;

import java.util.ArrayList;
import java.util.List;

public class CouponPreviewItemView {
	Activity activity;
	DisplayMetrics displayMetrics;

	public CouponPreviewItemView(Activity activity) {
		this.activity = activity;
		// Display metrics come from the application and are read in initView to size the image
		// pager.
		this.displayMetrics = ((ZhiyueApplication) activity.getApplication())
				.getDisplayMetrics();
	}

	public void initView(String couponName, String couponDesc, String from,
			String to, List<ImageInfo> images, List<ImageDraftImpl> imageDrafts) {
		((TextView) activity.findViewById(R.id.text_coupon_name))
				.setText(couponName);
		// A blank description hides its whole layout, not just the text.
		if (StringUtils.isNotBlank(couponDesc))
			((TextView) activity.findViewById(R.id.text_coupon_desc))
					.setText(couponDesc);
		else
			activity.findViewById(R.id.lay_coupon_desc).setVisibility(View.GONE);
		// The range is hidden only when both ends are blank; if just one is blank, its text view
		// is set to that blank value while the other end still shows.
		if (StringUtils.isBlank(from) && StringUtils.isBlank(to))
			activity.findViewById(R.id.lay_coupon_valid_time).setVisibility(
					View.GONE);
		else {
			// A given range hides the "all time" label so only the begin and end texts show.
			activity.findViewById(R.id.text_coupon_valid_time_all)
					.setVisibility(View.GONE);
			((TextView) activity
					.findViewById(R.id.text_coupon_valid_time_begin))
					.setText(from);
			((TextView) activity.findViewById(R.id.text_coupon_valid_time_end))
					.setText(to);
		}
		// A non-empty ImageInfo list wins over the imageDrafts argument: with 2 infos and 3
		// drafts, the pager shows the 2 converted infos.
		if (images != null && images.size() > 0) {
			imageDrafts = toImageDraft(images);
		}
		// Conversion drops null entries, so an info list holding only nulls yields an empty list
		// and falls to the no-image branch.
		if (imageDrafts != null && imageDrafts.size() > 0) {
			// Width is passed as both width and height, giving square pages: 1080 px wide means
			// 1080x1080.
			initImageView(
					(LinearLayout) activity.findViewById(R.id.images_root),
					imageDrafts, displayMetrics.widthPixels,
					displayMetrics.widthPixels);
		} else {
			activity.findViewById(R.id.images_root).setVisibility(View.GONE);
			// With no images, this separator line takes the place of the hidden image area.
			activity.findViewById(R.id.line_for_none_image).setVisibility(
					View.VISIBLE);
		}
	}

	private void initImageView(LinearLayout imageView,
			List<ImageDraftImpl> imageInfos, int needWidth, int needHeight) {
		// The pager's listener methods are all empty, so page scrolls and clicks have no effect on
		// this screen.
		PagerImages adapter = new PagerImages(activity.getApplicationContext(),
				needWidth, needHeight,
				((ZhiyueApplication) activity.getApplication())
						.createScopedImageFetcher(), null, new PagerImages.Listerner() {

					@Override
					public void onPageScrollStateChanged(int state,
							int currentPosition) {
					}

					@Override
					public void onPageClick() {
					}

					@Override
					public void onContactClick() {
					}
				});
		adapter.setData(imageInfos);
		// The pager's view is appended as a child; any children already in the layout stay.
		imageView.addView(adapter.getView());
	}

	/**
	 * Returns null for a null list, otherwise a list sized to the input that holds one draft per
	 * non-null info in the same order.
	 */
	private static List<ImageDraftImpl> toImageDraft(List<ImageInfo> images) {
		List<ImageDraftImpl> imageDrafts;
		if (images == null)
			imageDrafts = null;
		else {
			imageDrafts = new ArrayList<ImageDraftImpl>(images.size());
			for (ImageInfo imageInfo : images) {
				if (imageInfo != null) {
					ImageDraftImpl img = new ImageDraftImpl(imageInfo);
					imageDrafts.add(img);
				}
			}
		}
		return imageDrafts;
	}
}
