/*
 * Runs coupon operations (user coupons, shop coupon lists, coupon create/update/remove, merchant
 * preview and verify, clip coupon lists) off the caller's path through the model's coupon
 * managers, and reports each outcome to a caller-supplied callback. Two abstract task shapes do
 * the plumbing: CouponItemTask carries one CouponItemMeta and CouponListTask carries a
 * CouponItemMetas list plus a count. Each public method builds an anonymous subclass that
 * overrides only query, then sets the callback and executes it. Any exception thrown by query is
 * caught and handed to the callback's handle as its first argument rather than thrown. Create and
 * update first upload local images and join the URLs before submitting.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponClipMetas;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMeta;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.ImagePostResult;
import com.dormevio.zhiyue.android.service.draft.SyncImageUploader;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.image.DraftImageUploader;

import java.io.IOException;
import java.util.List;

public class CouponAsyncTask {
	/**
	 * Single-item task template: onPreExecute calls onBegin, doInBackground turns query's return
	 * or exception into a CouponItemResult, and onPostExecute forwards both fields to handle;
	 * every step skips the callback when it is null.
	 */
	private abstract class CouponItemTask extends
			AsyncTask<Void, Void, CouponItemResult> {
		CouponItemCallback callback;

		public CouponItemTask setCallback(CouponItemCallback callback) {
			this.callback = callback;
			return this;
		}

		@Override
		protected void onPostExecute(CouponItemResult result) {
			super.onPostExecute(result);
			if (callback != null) {
				// result is never null here because doInBackground always returns a new
				// CouponItemResult, even when query throws.
				callback.handle(result.e, result.result);
			}
		}

		@Override
		protected CouponItemResult doInBackground(Void... params) {
			CouponItemResult result = new CouponItemResult();
			try {
				result.result = query();
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null)
				callback.onBegin();
		}

		/**
		 * Subclasses do the actual model call here; whatever it throws becomes CouponItemResult.e.
		 */
		protected abstract CouponItemMeta query() throws Exception;
	}

	/**
	 * Holds one task outcome: after doInBackground, either result holds query's value or e holds
	 * the failure.
	 */
	class CouponItemResult {
		Exception e;
		CouponItemMeta result;
	}

	public interface CouponItemCallback {
		void handle(Exception e, CouponItemMeta result);

		public void onBegin();
	}

	/**
	 * List variant of the same template; query fills the passed ShopCouponListResult itself, so
	 * the subclass decides both the list and the count.
	 */
	private abstract class CouponListTask extends
			AsyncTask<Void, Void, ShopCouponListResult> {
		CouponListCallback callback;

		public CouponListTask setCallback(CouponListCallback callback) {
			this.callback = callback;
			return this;
		}

		@Override
		protected void onPostExecute(ShopCouponListResult result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.handle(result.e, result.result, result.count);
			}
		}

		@Override
		protected ShopCouponListResult doInBackground(Void... params) {
			ShopCouponListResult result = new ShopCouponListResult();
			try {
				query(result);
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null)
				callback.onBegin();
		}

		/**
		 * Implementations must set result.result and result.count; anything thrown lands in
		 * result.e, and fields set before the throw are still delivered.
		 */
		protected abstract void query(ShopCouponListResult result)
				throws Exception;
	}

	/**
	 * Outcome of a list task; count is whatever query stored and is not always the list size (see
	 * loadMyCouponsMore).
	 */
	class ShopCouponListResult {
		Exception e;
		CouponItemMetas result;
		int count;
	}

	public interface CouponListCallback {
		void handle(Exception e, CouponItemMetas result, int count);

		public void onBegin();
	}

	/**
	 * Shared by every task this object starts; all coupon calls go through it.
	 */
	final ZhiyueModel zhiyueModel;

	public CouponAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * 我的优惠券，圈子里的
	 * 
	 * @param status
	 * @param callback
	 */
	public void loadMyCouponsNew(final int status, CouponListCallback callback) {
		new CouponListTask() {

			@Override
			protected void query(ShopCouponListResult result) throws Exception {
				result.result = zhiyueModel.getMyExtensionDataManager()
						.getMyCouponManager()
						.loadNew(ContentProviderTemplateMethod.ExcuteType.REMOTE_FIRST, status);
				// For a first page the count is the list size, and 0 when loadNew returns null.
				result.count = result.result == null ? 0 : result.result.size();
			}

		}.setCallback(callback).execute();

	}

	public void loadMyCouponsMore(final int status, CouponListCallback callback) {
		new CouponListTask() {

			@Override
			protected void query(ShopCouponListResult result) throws Exception {
				// Here count is loadMore's return value, while result is the whole list from
				// getItems for this status, so count can differ from result's size.
				result.count = zhiyueModel.getMyExtensionDataManager()
						.getMyCouponManager().loadMore(status);
				result.result = zhiyueModel.getMyExtensionDataManager()
						.getMyCouponManager().getItems(status);
			}

		}.setCallback(callback).execute();
	}
	
	/**
	 * 获得个人优惠券
	 * @param couponId
	 * @param lat
	 * @param lng
	 * @param callback
	 */
	public void getCouponForCustomer(final String couponId, final String lat, final String lng,
			CouponItemCallback callback) {
		new CouponItemTask(){

			@Override
			protected CouponItemMeta query() throws Exception {
				// Returns the coupon meta the manager gives back for this coupon and location; a
				// failure reaches the callback as e.
				return zhiyueModel.getMyExtensionDataManager()
						.getMyCouponManager()
						.getCouponForCustomer(couponId, lat, lng);
			}
			
		}.setCallback(callback).execute();
	}

	/**
	 * 移除个人优惠券
	 * @param couponNum
	 * @param status
	 * @param callback
	 */
	public void removeCouponForCustomer(final String couponNum, final int status, CouponItemCallback callback) {
		new CouponItemTask(){

			@Override
			protected CouponItemMeta query() throws Exception {
				return zhiyueModel.getMyExtensionDataManager()
						.getMyCouponManager()
						.removeCouponForCustomer(couponNum, status);
			}
			
		}.setCallback(callback).execute();
	}

	/**
	 * 使用的或者过期的优惠券的使用情况，门店的
	 * 
	 * @param shopItemId
	 * @param status
	 * @param callback
	 * @param remote
	 */
	public void loadShopCoupons(final String shopItemId, final int status,
			CouponListCallback callback, final boolean remote) {
		new CouponListTask() {

			@Override
			protected void query(ShopCouponListResult result) throws Exception {
				// When remote is true, clear is called for the same shop and status before
				// loadNew, so the list is rebuilt from a cleared state.
				if (remote) {
					zhiyueModel.getOrderManagers().getCouponListManager()
							.clear(shopItemId, status);
				}
				result.result = zhiyueModel.getOrderManagers()
						.getCouponListManager().loadNew(shopItemId, status);
				result.count = result.result == null ? 0 : result.result.size();
			}

		}.setCallback(callback).execute();
	}

	/**
	 * 创建优惠券
	 * 
	 * @param shopItemId
	 * @param title
	 * @param images
	 * @param desc
	 * @param fromTime
	 * @param endTime
	 * @param inventory
	 * @param callback
	 */
	public void createCoupon(final String shopItemId, final String title,
			final List<ImageDraftImpl> images, final String desc,
			final String fromTime, final String endTime, final int inventory,
			final CouponItemCallback callback) {
		new CouponItemTask() {

			@Override
			protected CouponItemMeta query() throws Exception {

				// uploadImages runs inside query before submitNewItem; if any image upload throws
				// IOException, nothing is submitted and the callback gets that exception.
				return zhiyueModel
						.getOrderManagers()
						.getCouponListManager()
						.submitNewItem(
								shopItemId,
								title,
								uploadImages(images,
										zhiyueModel.getSystemManagers()), desc,
								fromTime, endTime, inventory);
			}

		}.setCallback(callback).execute();
	}

	/**
	 * 更新优惠券
	 * 
	 * @param shopItemId
	 * @param couponId
	 * @param title
	 * @param images
	 * @param desc
	 * @param fromTime
	 * @param endTime
	 * @param inventory
	 * @param callback
	 */
	public void updateCoupon(final String shopItemId, final String couponId,
			final String title, final List<ImageDraftImpl> images,
			final String desc, final String fromTime, final String endTime,
			final int inventory, final CouponItemCallback callback) {
		new CouponItemTask() {

			@Override
			protected CouponItemMeta query() throws Exception {

				// Same order as createCoupon: images are uploaded and joined first, then the
				// update is submitted with the joined string.
				return zhiyueModel
						.getOrderManagers()
						.getCouponListManager()
						.submitUpdateItem(
								shopItemId,
								couponId,
								title,
								uploadImages(images,
										zhiyueModel.getSystemManagers()), desc,
								fromTime, endTime, inventory);
			}

		}.setCallback(callback).execute();
	}

	/**
	 * 预览优惠券信息，商户扫一扫
	 * 
	 * @param couponNum
	 * @param callback
	 */
	public void previewCoupon(final String couponNum,
			final CouponItemCallback callback) {
		new CouponItemTask() {

			@Override
			protected CouponItemMeta query() throws Exception {
				return zhiyueModel.previewCoupon(couponNum);
			}

		}.setCallback(callback).execute();
	}

	/**
	 * 验证优惠券，商户扫一扫
	 * 
	 * @param couponNum
	 * @param callback
	 */
	public void verifyCoupon(final String couponNum,
			final CouponItemCallback callback) {
		new CouponItemTask() {

			@Override
			protected CouponItemMeta query() throws Exception {
				return zhiyueModel.verifyCoupon(couponNum);
			}

		}.setCallback(callback).execute();
	}

	/**
	 * 获取优惠券信息
	 * 
	 * @param couponId
	 * @param callback
	 */
	public void getCouponInfo(final String couponId,
			final CouponItemCallback callback) {
		new CouponItemTask() {

			@Override
			protected CouponItemMeta query() throws Exception {
				return zhiyueModel.getCouponInfo(couponId);
			}

		}.setCallback(callback).execute();
	}

	/**
	 * 上传图片
	 * 
	 * @param img
	 * @param systemManagers
	 * @return
	 * @throws IOException
	 */
	private String uploadImage(ImageDraftImpl img,
			SystemManagers systemManagers) throws IOException {
		// Starts empty so a null image or a null path yields "" without any upload.
		String pURL = "";
		if (img != null && img.getPath() != null) {
			// Builds a fresh uploader per image, using the app image directory's absolute path and
			// a DraftImageUploader bound to this model.
			SyncImageUploader syncImageUploader = new SyncImageUploader(
					systemManagers.getAppImageDir().getAbsolutePath(),
					new DraftImageUploader(zhiyueModel));

			ImagePostResult imagePostResult = syncImageUploader.execute(img).postResult;
			// Code 0 is treated as success; a null postResult throws IOException with a null
			// message, any other code throws with the server message.
			if (imagePostResult == null
					|| imagePostResult.getActionMessage().getCode() != 0) {
				throw new IOException(imagePostResult == null ? null
						: imagePostResult.getActionMessage().getMessage());
			} else {
				// On success the uploaded image URL is read from the action message's message
				// text.
				pURL = imagePostResult.getActionMessage().getMessage();
			}
		}
		return pURL;
	}

	/**
	 * 上传图片，返回;分隔的URL集合
	 * 
	 * @param images
	 * @param systemManagers
	 * @return
	 * @throws IOException
	 */
	private String uploadImages(List<ImageDraftImpl> images,
			SystemManagers systemManagers) throws IOException {
		String imgResult = "";
		// A null or empty list returns "", so callers always get a non-null string.
		if (images != null && images.size() > 0) {
			for (ImageDraftImpl img : images) {
				// Local images are uploaded, non-local ones keep their existing path; for example
				// a local image uploaded to URL a followed by a remote path b builds "a;b;".
				imgResult += img.isLocal() ? uploadImage(img, systemManagers)
						: img.getPath();
				imgResult += ";";
			}
			if (imgResult.length() > 0) {
				// Drops the trailing separator, turning "a;b;" into "a;b"; an image with a null
				// path adds an empty entry, so null then b gives ";b".
				imgResult = imgResult.substring(0, imgResult.length() - 1);
			}
		}
		return imgResult;
	}

	/**
	 * 删除优惠券
	 * 
	 * @param shopItemId
	 * @param status
	 * @param couponId
	 * @param callback
	 */
	public void removeCoupon(final String shopItemId, final int status,
			final String couponId, final ActionTask.ActionCallback callback) {
		// Uses the shared ActionTask with its ActionCallback instead of the coupon templates,
		// because removal yields an ActionMessage rather than a coupon meta.
		new ActionTask() {

			@Override
			protected ActionMessage query() throws Exception {
				return zhiyueModel.getOrderManagers().getCouponListManager()
						.removeCouponItem(shopItemId, status, couponId);
			}

		}.setCallback(callback).execute();
	}

	/**
	 * 圈子优惠券列表
	 * 
	 * @param clipId
	 * @param clipCategoryId
	 * @param callback
	 * @param remote
	 */
	public void loadClipCoupons(final String clipId,
			final String clipCategoryId, boolean isFrist, final boolean remote,
			GenericAsyncTask.Callback<CouponClipMetas> callback) {
		// Copies isFrist into a final local so the anonymous task below can capture it.
		final boolean isNew = isFrist;
		new GenericAsyncTask<CouponClipMetas>() {

			@Override
			protected void query(
					com.dormevio.zhiyue.android.view.ayncio.GenericAsyncTask<CouponClipMetas>.Result result)
					throws Exception {
				// First page: optionally clear when remote, then loadNew and count its size (0 on
				// null); later pages: count is loadMore's return value and result is the full list
				// from getItems.
				if (isNew) {
					if (remote) {
						zhiyueModel.getOrderManagers().getCouponClipManager()
								.clear(clipId, clipCategoryId);
					}
					result.result = zhiyueModel.getOrderManagers()
							.getCouponClipManager()
							.loadNew(clipId, clipCategoryId, null);
					result.count = result.result == null ? 0 : result.result
							.size();

				} else {
					result.count = zhiyueModel.getOrderManagers()
							.getCouponClipManager()
							.loadMore(clipId, clipCategoryId, null);
					result.result = zhiyueModel.getOrderManagers()
							.getCouponClipManager()
							.getItems(clipId, clipCategoryId);
				}
			}
		}.setCallback(callback).execute();

	}
}
