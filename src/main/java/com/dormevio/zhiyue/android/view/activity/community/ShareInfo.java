/*
 * Carries the data for one share action: title, text, link, candidate images, and a share type
 * that selects app, article, shop or coupon handling. Callers build it through the article
 * constructor, the full constructor, or the app constructor. The app constructor seeds a single QR
 * image placeholder and sets an image URL. loadCurrentShareImageInfo then turns the chosen
 * candidate into an id, a local file name and a remote URL through ArticleContentTransform. The
 * static helpers build image lists and share texts kept to 140 characters.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.content.Context;
import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareInfo {

	/**
	 * The resolved share image returned by loadCurrentShareImageInfo, holding the id, the local
	 * file name and the remote URL.
	 */
	public class ShareImageInfo {
		String imageId;
		String imageLocalFileName;
		String imageRemoteUrl;

		public ShareImageInfo(String imageId, String imageLocalFileName, String imageRemoteUrl) {
			this.imageId = imageId;
			this.imageLocalFileName = imageLocalFileName;
			this.imageRemoteUrl = imageRemoteUrl;
		}

	}

	private final String title;
	private final String articleId;
	private final String shareText;
	private final String shareUrl;
	private final int shareImageIndex;
	private List<ImageInfo> candiateImages;
	private final Bitmap shareBitmap;
	private final String description;
	private String imageUrl;
	private final String couponId;
	private String detail;
	private String sms;
	private String email;

	// 分享APP时使用的二维码图片id
	final static String QR_IMAGE_ID = "qr";

	// 分享类型
	public final static int SHARE_TYPE_APP = 1;
	public final static int SHARE_TYPE_ARTICLE = 2;
	public final static int SHARE_TYPE_SHOP = 3;
	public final static int SHARE_TYPE_COUPON = 4;

	private int shareType;

	public static List<ImageInfo> buildQrImageList() {
		return buildSingleImageList(QR_IMAGE_ID);
	}

	/**
	 * Blank URLs are skipped, so the result can be shorter than the input. Each kept entry has
	 * only its image id set, derived from the URL.
	 */
	public static List<ImageInfo> buildImageList(List<String> imageUrls) {
		List<ImageInfo> r = new ArrayList<ImageInfo>(imageUrls.size());
		for (String imageUrl : imageUrls) {
			if (StringUtils.isBlank(imageUrl))
				continue;
			ImageInfo imageInfo = new ImageInfo();
			String imageId = ArticleContentTransform.getImageId(imageUrl);
			imageInfo.setImageId(imageId);
			r.add(imageInfo);
		}
		return r;
	}

	public static List<ImageInfo> buildSingleImageList(String imageId) {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setImageId(imageId);

		List<ImageInfo> r = new ArrayList<ImageInfo>(1);
		r.add(imageInfo);

		return r;
	}

	public ShareInfo(String detail, String title, String articleId, String shareText, int shareImageIndex,
			String shareUrl, List<ImageInfo> images, Bitmap shareBitmap) {
		// Defaults to the article type, with an empty description and no coupon.
		this(detail, title, articleId, shareText, shareImageIndex, shareUrl, images, shareBitmap, SHARE_TYPE_ARTICLE,
				"", null);
	}

	public ShareInfo(String detail, String title, String articleId, String shareText, int shareImageIndex,
			String shareUrl, List<ImageInfo> images, Bitmap shareBitmap, int shareType, String description,
			String couponId) {
		this.detail = detail;
		this.title = title;
		this.articleId = articleId;
		this.shareImageIndex = shareImageIndex;
		this.shareText = shareText;
		this.shareUrl = shareUrl;
		this.candiateImages = images;
		this.shareBitmap = shareBitmap;
		this.description = description;
		this.shareType = shareType;
		this.couponId = couponId;
	}

	/**
	 * 分享APP
	 */
	public ShareInfo(String shareTitle, String shareText, String imageUrl, String shareUrl, String sms, String email) {
		// Chains through the article constructor with index 0 and the one-element QR list, then
		// sets the type to app. The non-empty list lets loadCurrentShareImageInfo reach its app
		// branch.
		this("", shareTitle, "", shareText, 0, shareUrl, buildQrImageList(), null);
		this.imageUrl = imageUrl;
		this.shareType = SHARE_TYPE_APP;
		this.sms = sms;
		this.email = email;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDetail() {
		return detail;
	}

	public Bitmap getShareBitmap() {
		return shareBitmap;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getShareText() {
		return shareText;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<ImageInfo> getCandiateImages() {
		return candiateImages;
	}

	public int getShareImageIndex() {
		return shareImageIndex;
	}

	public int getShareType() {
		return shareType;
	}

	public boolean isShareApp() {
		return shareType == SHARE_TYPE_APP;
	}

	public boolean isShareArticle() {
		return shareType == SHARE_TYPE_ARTICLE;
	}

	public boolean isShareShop() {
		return shareType == SHARE_TYPE_SHOP;
	}

	public boolean isShareCoupon() {
		return shareType == SHARE_TYPE_COUPON;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getCouponId() {
		return couponId;
	}

	public ShareImageInfo loadCurrentShareImageInfo(ArticleContentTransform articleContentTransform) {
		// A null or empty candidate list yields null; otherwise shareImageIndex must lie inside
		// the list.
		if (candiateImages == null || candiateImages.isEmpty())
			return null;
		ImageInfo imageInfo = candiateImages.get(getShareImageIndex());
		if (imageInfo != null) {
			ShareImageInfo shareImageInfo = null;
			// There are three cases. A non-app share without imageUrl resolves the candidate
			// itself. An app share ignores the candidate and builds a 200 by 200 ImageInfo whose
			// id is imageUrl. A non-app share with imageUrl keeps the candidate's id but uses
			// imageUrl as the remote address.
			if (!isShareApp() && StringUtils.isBlank(imageUrl)) {
				String imageId = imageInfo.getImageId();
				String imageLocalFileName = articleContentTransform.getLocalImageFileName(imageInfo);
				String imageRemoteUrl = articleContentTransform.getImageUrl(imageId, imageInfo);
				shareImageInfo = new ShareImageInfo(imageId, imageLocalFileName, imageRemoteUrl);
			} else {
				if (isShareApp()) {
					imageInfo = new ImageInfo();
					imageInfo.setImageId(imageUrl);
					imageInfo.setWidth(200);
					imageInfo.setHeight(200);
					String imageId = imageInfo.getImageId();
					String imageLocalFileName = articleContentTransform.getLocalImageFileName(imageInfo);
					String imageRemoteUrl = articleContentTransform.getImageUrl(imageId, imageInfo);
					shareImageInfo = new ShareImageInfo(imageId, imageLocalFileName, imageRemoteUrl);
				} else {
					shareImageInfo = new ShareImageInfo(imageInfo.getImageId(),
							articleContentTransform.getLocalImageFileName(imageUrl), imageUrl);
				}
			}
			return shareImageInfo;
		}
		return null;
	}

	/**
	 * 构建店铺分享文案，超过140字时截短描述。
	 */
	public static String buildShopShareText(Context context, String shopName, String text, String url, String sourceName) {
		// The text is formatted once to measure it, shortened if needed, and formatted again.
		String sharedText = String.format(context.getString(R.string.shop_share_text), shopName, text, url, sourceName);
		String replace = "...";
		if (sharedText.length() > 140) {
			// The cut is the excess plus room for the ellipsis. A 150-character result gives 150 -
			// 140 + 3 = 13, so a 50-character text is cut to 50 - 13 - 1 = 36 characters plus
			// "...", 39 in all, and the result shrinks by 11.
			int cutShareLength = sharedText.length() - 140 + replace.length();
			int summaryLength = text.length();
			if (summaryLength > cutShareLength) {
				text = text.substring(0, text.length() - cutShareLength - 1) + replace;
			} else {
				// When the text is no longer than the needed cut, it is replaced by the ellipsis
				// alone.
				text = replace;
			}
		}
		sharedText = String.format(context.getString(R.string.shop_share_text), shopName, text, url, sourceName);
		return sharedText;
	}

	/**
	 * Uses the same 140-character limit and arithmetic as buildShopShareText, but here the shop
	 * name is the part that gets shortened.
	 */
	public static String buildCouponShareText(Context context, String couponName, String shopName, String url,
			String sourceName) {
		String sharedText = String.format(context.getString(R.string.coupon_share_text), couponName, shopName, url,
				sourceName);
		String replace = "...";
		if (sharedText.length() > 140) {
			int cutShareLength = sharedText.length() - 140 + replace.length();
			int summaryLength = shopName.length();
			if (summaryLength > cutShareLength) {
				shopName = shopName.substring(0, shopName.length() - cutShareLength - 1) + replace;
			} else {
				shopName = replace;
			}
		}
		sharedText = String.format(context.getString(R.string.coupon_share_text), couponName, shopName, url, sourceName);
		return sharedText;
	}
}
