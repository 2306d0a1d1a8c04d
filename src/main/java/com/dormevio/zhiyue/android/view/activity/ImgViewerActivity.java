/*
 * Shows article images from the launching intent in a swipeable full-screen pager, with header and
 * footer bars for paging, a zoom-lock mode, saving to external storage and sharing. init reads the
 * intent, pads the image list with an empty entry at each end, and installs a pager adapter that
 * inflates an edge layout for those entries and loads real images asynchronously. currentIndex is
 * the shared cursor: setCurrentPage writes it and the counter, the footer buttons and the
 * page-change listener move it, and the adapter's finishUpdate pushes it back into the pager. Save
 * and share both read the image at currentIndex.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory.Image;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory.ImageType;
import com.dormevio.zhiyue.android.view.widget.TouchImageViewPager;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouch;
import com.dormevio.zhiyue.android.view.widget.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.List;

public class ImgViewerActivity extends FrameActivity implements FrameActivity.FrameHeader2btn, FrameActivity.FrameFooter {

	private static final String TAG = ImgViewerActivity.class.getName();

	private static final String BUNDLE_PAGER_INDEX = "bundle_pager_index";

	// 图片查看模式（两种，正常和锁定，锁定时不可以左右滑动）
	private static final int MODE_NORMAL = 0;
	private static final int MODE_ZOOM_LOCK = 1;

	private boolean isLockMode = false;
	private boolean isBannerVisible = true;
	/**
	 * 当前页下标。imageUrls 首尾各有一个占位页，实际图片下标为 1 ... imageUrls.size() - 2
	 */
	private int currentIndex;
	/**
	 * Orientation captured in init and updated in onConfigurationChanged; instantiateItem only
	 * installs fit-to-screen display and the single-tap listener when this is not landscape.
	 */
	private int currentOrintation;
	/**
	 * Start delay in milliseconds applied to fadeOut.
	 */
	private final int ANIM_START_OFFSET = 2500;

	private String articleId;

	private String shareText;
	private String title; // 文件标题
	private boolean needShare;

	private List<ImgViewerActivityFactory.Image> imageUrls; // 需要显示的图片列表

	private TouchImageViewPager viewPager;
	private TextView tvCurrentNum; // 当前页数
	private ImageButton previousBtn, imgModeBtn, nextBtn; // 上一页，模式切换按钮、下一页

	private ImgViewerPagerAdapter imgViewerPagerAdapter;

	/**
	 * Request codes handed to ShareAction.gotoBindSns; onActivityResult treats the inclusive range
	 * from the Sina code to the Renren code as share binding, so these three must stay consecutive
	 * in this order.
	 */
	static final int BIND_SINA_FOR_SHARE_FLAG = 1;
	static final int BIND_QQ_WEIBO_FOR_SHARE_FLAG = 2;
	static final int BIND_RENREN_FOR_SHARE_FLAG = 3;

	private ZhiyueScopedImageFetcher imageFetcher;
	private DisplayMetrics displayMetrics;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_viewer);

		init();
		// 如果是因程序异常销毁而重新创建的activity，恢复页数信息
		if (savedInstanceState != null) {
			// The saved value is already the padded index, so it goes straight to setCurrentPage;
			// the pager itself moves there on the adapter's next finishUpdate.
			setCurrentPage(savedInstanceState.getInt(BUNDLE_PAGER_INDEX));
		}
		ZhiyueEventTrace.viewArticleImage(this);
	}

	private Animation fadeOut;

	private View header;
	private View footer;

	private void init() {
		// 获取初始数据
		Intent intent = getIntent();
		// Zero-based offset into the input list; it is shifted by one further down to skip the
		// leading empty entry, so offset 0 becomes page 1.
		int imgOffset = ImgViewerActivityFactory.getInputImageOffset(intent);
		articleId = ImgViewerActivityFactory.getInputArticleId(intent);
		title = ImgViewerActivityFactory.getInputImgTitle(intent);
		shareText = ImgViewerActivityFactory.getInputShareText(intent);
		needShare = ImgViewerActivityFactory.getNeedShare(intent);
		List<Image> inputImageUrls = ImgViewerActivityFactory.getInputImageUrls(intent);
		if (inputImageUrls != null) {
			// Capacity includes the two empty entries; with 3 input images the list holds 5, real
			// images sit at 1 to 3 and the empty entries at 0 and 4.
			imageUrls = new ArrayList<Image>(inputImageUrls.size() + 2);
			imageUrls.add(new Image(null, null));
			imageUrls.addAll(inputImageUrls);
			imageUrls.add(new Image(null, null));
		}

		// A size of 2 or less means the input had no images, so there is nothing to page through
		// and the activity closes.
		if (imageUrls == null || imageUrls.size() <= 2) {
			Log.d(TAG, "imageUrls.empty()");
			finish();
			return;
		}

		View shareButton = findViewById(R.id.btn_footer_3);
		// INVISIBLE rather than GONE keeps the share button's space in the footer.
		shareButton.setVisibility(needShare ? View.VISIBLE : View.INVISIBLE);
		// 数组下标从1开始
		imgOffset++;

		// 初始化slidingMenu
		super.initSlidingMenu();
		// Sets the sliding menu's above-touch mode to 0, the same value onPageSelected uses when
		// the first image is shown.
		menu.setTouchModeAbove(0);

		header = findViewById(R.id.header);
		footer = findViewById(R.id.footer);
		viewPager = (TouchImageViewPager) findViewById(R.id.pager_body);

		// 初始化footbar按钮数据
		previousBtn = (ImageButton) findViewById(R.id.btn_footer_1);
		nextBtn = (ImageButton) findViewById(R.id.btn_footer_2);
		imgModeBtn = (ImageButton) findViewById(R.id.btn_header_right_0);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeOut.setStartOffset(ANIM_START_OFFSET);

		currentOrintation = getResources().getConfiguration().orientation;

		((TextView) findViewById(R.id.num_total)).setText(imageUrls.size() - 2 + "");

		tvCurrentNum = ((TextView) findViewById(R.id.num_current));

		// Must run after the counter and both footer buttons are looked up, because setCurrentPage
		// writes to all three.
		setCurrentPage(imgOffset);

		// One scoped fetcher serves both the pager adapter and ShareAction.
		imageFetcher = ((ZhiyueApplication) this.getApplication()).createScopedImageFetcher();
		displayMetrics = ((ZhiyueApplication) this.getApplication()).getDisplayMetrics();

		imgViewerPagerAdapter = new ImgViewerPagerAdapter(imageUrls, this.getLayoutInflater());

		viewPager.setAdapter(imgViewerPagerAdapter);
		viewPager.setOnPageChangeListener(new ImgViewerPageChangeListener());
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the bitmaps held by the pager's image views before the activity goes away.
		ImageWorker.recycleImageViewChilds(viewPager);
		super.onDestroy();
	}

	// 各种按钮事件绑定
	@Override
	public void btnActionFooter0(View v) {
		onSave();
	}

	@Override
	public void btnActionFooter1(View v) {
		gotoPre();
	}

	@Override
	public void btnActionFooter2(View v) {
		gotoNext();
	}

	@Override
	public void btnActionFooter3(View v) {
		onShare();
	}

	@Override
	public void btnActionHeaderRight0(View v) {
		changeImgViewerMode();
	}

	private void changeImgViewerMode() {
		if (isLockMode) {
			setImgViewerModeTo(MODE_NORMAL);
		} else {
			setImgViewerModeTo(MODE_ZOOM_LOCK);
		}
	}

	/**
	 * 切换到指定模式
	 * 
	 * @param mode
	 */
	private void setImgViewerModeTo(int mode) {
		// Each case returns early when already in the requested mode, so repeated calls leave the
		// views untouched; otherwise it flips the flag, paging, the mode icon, the previous/next
		// buttons and the text_mode label together.
		switch (mode) {
		case MODE_NORMAL:
			if (isLockMode) {
				isLockMode = false;
				viewPager.setPagingEnabled(true);
			} else {
				return;
			}

			imgModeBtn.setImageResource(R.drawable.imgviewer_mode_full);
			previousBtn.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.VISIBLE);
			findViewById(R.id.text_mode).setVisibility(View.INVISIBLE);

			break;
		case MODE_ZOOM_LOCK:
			if (!isLockMode) {
				isLockMode = true;
				viewPager.setPagingEnabled(false);
			} else {
				return;
			}

			imgModeBtn.setImageResource(R.drawable.imgviewer_mode_fit);
			previousBtn.setVisibility(View.INVISIBLE);
			nextBtn.setVisibility(View.INVISIBLE);
			findViewById(R.id.text_mode).setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	/**
	 * 点击分享按钮时响应的函数
	 */
	private void onShare() {
		if (needShare) {
			ZhiyueApplication app = (ZhiyueApplication) this.getApplication();

			// currentIndex - 1 turns the padded index back into a zero-based input position, e.g.
			// page 3 becomes 2; the image list passed along comes from transformImageUrl.
			ShareInfo shareInfo = new ShareInfo("", title, articleId, shareText, currentIndex - 1,
					imageUrls.get(currentIndex).img, ShareInfo.buildImageList(transformImageUrl()), null);
			shareInfo.setImageUrl(imageUrls.get(currentIndex).img);

			new ShareAction(this, shareInfo, imageFetcher, app.getZhiyueModel(), app.getArticleContentTransform(),
					getLayoutInflater(), new ShareAction.WeiboNotBindOnShareCallback() {
						@Override
						public void onNotBind(ShareInfo info, String venderId) {
							ShareAction.gotoBindSns(getActivity(), venderId, BIND_SINA_FOR_SHARE_FLAG,
									BIND_QQ_WEIBO_FOR_SHARE_FLAG, BIND_RENREN_FOR_SHARE_FLAG);;
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes in the binding range are handled here; the rebuilt ShareInfo has an
		// empty title and no single image, unlike the one built in onShare.
		if (needShare && requestCode >= BIND_SINA_FOR_SHARE_FLAG && requestCode <= BIND_RENREN_FOR_SHARE_FLAG) {
			ShareInfo shareInfo = new ShareInfo("", "", articleId, shareText, currentIndex - 1, null,
					ShareInfo.buildImageList(transformImageUrl()), null);
			ShareAction.onActivityResult(requestCode, resultCode, data, getActivity(), shareInfo,
					BIND_SINA_FOR_SHARE_FLAG, BIND_QQ_WEIBO_FOR_SHARE_FLAG, BIND_RENREN_FOR_SHARE_FLAG);

		}
	}

	/**
	 * Collects the img of every entry whose type is URL, in list order, so local images are left
	 * out of the share list.
	 */
	private List<String> transformImageUrl() {
		ArrayList<String> list = new ArrayList<String>(imageUrls.size());
		for (Image i : imageUrls) {
			if (i.type == ImageType.URL) {
				list.add(i.img);
			}
		}
		return list;
	}

	/**
	 * 点击保存按钮时响应的函数
	 */
	private void onSave() {
		ZhiyueApplication app = (ZhiyueApplication) getApplication();

		// 判断是否存在sd卡
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// The image at the current padded index is mapped to its local file name, and that
			// file is what gets saved.
			String imageUrl = imageUrls.get(currentIndex).img;

			// 有sd卡时获取图片的本地文件名
			ArticleContentTransform articleContentTransform = app.getArticleContentTransform();
			String srcImgPath = articleContentTransform.getLocalImageFileName(imageUrl);

			// The saved name is the current time in milliseconds, so saves made in different
			// milliseconds get different names.
			String imageName = System.currentTimeMillis() + "";

			app.getAppContext().getImageSaveStorage().save(this, srcImgPath, imageName);
		} else {
			notice("没检查到存储卡");
		}
	}

	/**
	 * 上一页
	 */
	private void gotoPre() {
		// Index 1 is the first real image, so there is no earlier page to move to.
		if (currentIndex == 1) {
			callToast();
		} else {
			setCurrentPage(currentIndex - 1);
			// The pager scrolls smoothly to the new index; onPageSelected then calls
			// setCurrentPage again with the same value.
			viewPager.setCurrentItem(currentIndex, true);
		}
	}

	/**
	 * 下一页
	 */
	private void gotoNext() {

		// The last real image sits at size - 2; with 3 images the list size is 5 and the last page
		// is 3.
		if (currentIndex == (imageUrls.size() - 2)) {
			callToast();
		} else {
			setCurrentPage(currentIndex + 1);
			viewPager.setCurrentItem(currentIndex, true);
		}
	}

	/**
	 * 显示当前页数
	 */
	private void setCurrentPage(int current) {
		currentIndex = current;
		// The counter shows the padded index, which equals the 1-based image number because of the
		// leading empty entry.
		tvCurrentNum.setText(currentIndex + "");

		// 如果是第一张，则禁用上一张
		if (currentIndex == 1) {
			// The previous icon is swapped at index 1 and restored at index 2; other indexes keep
			// whichever icon was set last.
			previousBtn.setImageResource(R.drawable.imgviewer_previous_active);
		} else if (currentIndex == 2) {
			previousBtn.setImageResource(R.drawable.ico_imgviewer_previous);
		}

		// 如果是最后一张，则禁用下一张
		if (currentIndex == (imageUrls.size() - 2)) {
			nextBtn.setImageResource(R.drawable.imgviewer_next_active);
		} else if (currentIndex == (imageUrls.size() - 3)) {
			nextBtn.setImageResource(R.drawable.ico_imgviewer_next);
		}
	}

	/**
	 * 点击图片事件
	 * 
	 * @param v
	 */
	public void gotoImgOnClick(View v) {
		startBannerAnimation();
	}

	private void startBannerAnimation() {
		// Header and footer are hidden or shown together, and isBannerVisible records which state
		// is current.
		if (isBannerVisible) {
			header.setVisibility(View.GONE);
			footer.setVisibility(View.GONE);
		} else {
			header.setVisibility(View.VISIBLE);
			footer.setVisibility(View.VISIBLE);
		}
		isBannerVisible = !isBannerVisible;
	}

	private void callToast() {
	}

	/**
	 * 重写onSaveInstanceState方法， 由于程序异常销毁导致Activity重新创建时会调用， 将当前页数放入bundle中
	 * 之后执行onCreate，在onCreate中判断Bundle如果已被设置则更新当前页数信息和跳转页面信息
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the padded index that onCreate feeds back into setCurrentPage.
		outState.putInt(BUNDLE_PAGER_INDEX, currentIndex);
		super.onSaveInstanceState(outState);
	}

	class ImgViewerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Landing on an empty edge entry bounces back to the nearest real image; with 3
			// images, position 0 returns to 1 and position 4 returns to 3.
			if (pos == 0) {
				setCurrentPage(pos + 1);
				viewPager.setCurrentItem(currentIndex, true);
				callToast();
			} else if (pos == imageUrls.size() - 1) {
				setCurrentPage(pos - 1);
				viewPager.setCurrentItem(currentIndex, true);
				callToast();
			} else {
				setCurrentPage(pos);
			}
			// Touch mode 0 is used when currentIndex is 1 and 2 for other pages, matching the
			// value set in init for the first image.
			if (currentIndex == 1 || currentIndex == imageUrls.size()) {
				menu.setTouchModeAbove(0);
			} else {
				menu.setTouchModeAbove(2);
			}
		}
	}

	/**
	 * 自定义ImgViewPageAdapter ,每次点击click后保留当前页，保存在 viewPager.setCurrentItem(currentIndex)
	 */
	class ImgViewerPagerAdapter extends PagerAdapter {

		/**
		 * Holds the same padded list the activity uses, so positions here and currentIndex share
		 * one numbering.
		 */
		final List<Image> list;
		final LayoutInflater layoutInflater;
		/**
		 * Starts at 0, which is never a real page index, so the first finishUpdate always moves
		 * the pager to currentIndex.
		 */
		int previous_offset = 0;

		public ImgViewerPagerAdapter(List<Image> exlist, LayoutInflater layoutInflater) {
			this.list = exlist;
			this.layoutInflater = layoutInflater;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View layout = null;

			// Positions beyond the list yield null; the two end positions get the edge layout and
			// everything else gets an image page.
			if (position < list.size()) {
				if (position == 0 || position == list.size() - 1) {
					layout = layoutInflater.inflate(R.layout.img_viewer_edge, null);
				} else {
					layout = layoutInflater.inflate(R.layout.img_viewer_item, null);

					final ImageView imageView = (ImageView) layout.findViewById(R.id.img);

					imageView.setDrawingCacheEnabled(true);

					if (currentOrintation != Configuration.ORIENTATION_LANDSCAPE) {
						((ImageViewTouch) imageView).setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

						((ImageViewTouch) imageView).setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
							public void onSingleTapConfirmed() {
								gotoImgOnClick(imageView);
							}
						});
					}

					final View loadingView = layout.findViewById(R.id.loading_field);
					loadingView.setVisibility(View.VISIBLE);

					Image image = list.get(position);

					Log.d(TAG, "begin load image: " + image);

					ImageWorker.ImageQuery.DefaultCallback callback = new ImageWorker.ImageQuery.DefaultCallback(
							displayMetrics, new ImageWorker.ImageQuery.Callback() {

						@Override
						public void handle(ImageWorker.ImageQuery query, Bitmap bm) {
							// A null bitmap leaves the loading indicator showing.
							if (bm != null) {
								imageView.setImageBitmap(bm);
								loadingView.setVisibility(View.GONE);

								// 横屏状态显示
								if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									// In landscape the view width is set to
									// displayMetrics.heightPixels and the height keeps the
									// bitmap's aspect ratio; an 800x600 bitmap with heightPixels
									// 720 gives 720x540.
									int sw = displayMetrics.heightPixels;
									float height = bm.getHeight();
									float width = bm.getWidth();
									ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
									layoutParams.width = sw;
									layoutParams.height = (int) (height / width * sw); // 按比例缩放图片
								}
							}
						}
					});

					// URL images are fetched by address; other images load from local storage
					// bounded by the screen size and rotated by the image's own rotation.
					if (image.type == ImageType.URL) {
						imageFetcher.loadImageByUrl(image.img, imageView, callback);
					} else {
						imageFetcher.loadLocalImage(image.img, displayMetrics.widthPixels, displayMetrics.heightPixels,
								image.getRotate(), imageView, callback);
					}

					// The page is inserted at child index 0 and tagged with its position as a
					// string.
					container.addView(layout, 0);
					layout.setTag("" + position);
					ImageWorker.hasRecycledImageViewChilds(layout);

				}
			}
			return layout;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Bitmaps in the page are released before the view leaves the pager.
			ImageWorker.recycleImageViewChilds((View) object);
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, which is how
			// an orientation change reaches existing pages.
			return POSITION_NONE;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// Runs after each adapter update pass and resyncs the pager only when currentIndex
			// changed since the last sync; any exception from setCurrentItem is logged instead of
			// propagating.
			if (previous_offset != currentIndex) {
				try {
					viewPager.setCurrentItem(currentIndex);
					previous_offset = currentIndex;
				} catch (Exception e) {
					Log.e("image_view", "page err", e);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurationChanged");
		// Records the new orientation, then forces the adapter to rebuild its pages with it.
		currentOrintation = newConfig.orientation;
		viewPager.getAdapter().notifyDataSetChanged();
	}
}
