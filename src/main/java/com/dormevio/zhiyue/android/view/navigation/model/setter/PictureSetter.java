/*
 * Fills a navigation menu item's image view, either with a bundled drawable chosen by column type
 * or by loading the clip's image or icon through the image fetcher at the item's size. The show
 * type picks which clip field is used and whether the view is resized to the full item size. A
 * built-in column type falls back to its bundled drawable only when a positive resource id exists
 * for it.
 */
package com.dormevio.zhiyue.android.view.navigation.model.setter;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.navigation.model.holder.MenuAdapterViewHolder;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ImageSize;
import com.dormevio.zhiyue.android.view.navigation.model.pojo.ItemImgResIds;

public class PictureSetter {
    /**
     * Show type 0 and unknown values use the column-dependent rule in setPictrue0. Show type 1
     * loads the icon without resizing, and 2 and 3 load the full image.
     */
    public static void set(MenuAdapterViewHolder holder, ClipMeta clip,
                           final ItemImgResIds imgResIds,
                           final ZhiyueScopedImageFetcher fetcher,
                           final ImageSize itemSize,
                           boolean forceDefaultImg) {
        // the passed-in forceDefaultImg is not applied to pictures
        switch (clip.getShowType()) {
            case 0:
                setPictrue0(holder, clip, imgResIds, fetcher, itemSize, false);
                break;
            case 1:
                setPictrue1(holder, clip, imgResIds, fetcher, itemSize, false);
                break;
            case 2:
                setPictrue2(holder, clip, imgResIds, fetcher, itemSize, false);
                break;
            case 3:
                setPictrue3(holder, clip, imgResIds, fetcher, itemSize, false);
                break;
            default:
                setPictrue0(holder, clip, imgResIds, fetcher, itemSize, false);
                break;
        }
    }

    private static void setPictrue3(MenuAdapterViewHolder holder, ClipMeta clip,
                                    final ItemImgResIds imgResIds,
                                    final ZhiyueScopedImageFetcher fetcher,
                                    final ImageSize itemSize, boolean forceDefaultImg) {
        // full=true makes doSetUserDefinePictrue size the view to itemSize.
        setUserDefinePictrue(holder, clip.getImage(), true, fetcher, itemSize, forceDefaultImg, imgResIds);
    }

    private static void setPictrue2(MenuAdapterViewHolder holder, ClipMeta clip,
                                    final ItemImgResIds imgResIds,
                                    final ZhiyueScopedImageFetcher fetcher,
                                    final ImageSize itemSize, boolean forceDefaultImg) {
        setUserDefinePictrue(holder, clip.getImage(), true, fetcher, itemSize, forceDefaultImg, imgResIds);
    }

    private static void setPictrue1(MenuAdapterViewHolder holder, ClipMeta clip,
                                    final ItemImgResIds imgResIds,
                                    final ZhiyueScopedImageFetcher fetcher,
                                    final ImageSize itemSize, boolean forceDefaultImg) {
        // The icon is loaded with full=false, so the view keeps whatever layout size it already
        // had.
        setUserDefinePictrue(holder, clip.getIcon(), false, fetcher, itemSize, forceDefaultImg, imgResIds);
    }

    private static void setPictrue0(MenuAdapterViewHolder holder, ClipMeta clip,
                                    final ItemImgResIds imgResIds,
                                    final ZhiyueScopedImageFetcher fetcher,
                                    final ImageSize itemSize, boolean forceDefaultImg) {
        // User-defined column types always load clip.getImage(). A built-in type uses its bundled
        // drawable only when hasSystemDefaultPictrue finds a positive id; for example, feed with
        // userFeed 0 loads the clip image instead.
        if (ClipMeta.userDefinedType(holder.dataType) || !hasSystemDefaultPictrue(holder, imgResIds)) {
            setUserDefinePictrue(holder, clip.getImage(), true, fetcher, itemSize, forceDefaultImg, imgResIds);
        } else {
            setSystemDefaultPictrue(holder, imgResIds);
        }
    }

    private static void setUserDefinePictrue(MenuAdapterViewHolder holder, String image, boolean full,
                                             final ZhiyueScopedImageFetcher fetcher,
                                             final ImageSize itemSize, boolean forceDefaultImg, ItemImgResIds imgResIds) {
        // The remote image is loaded when the column type is user-defined or forcing is off. Only
        // a built-in type with forceDefaultImg true reaches the bundled drawable.
        if (ClipMeta.userDefinedType(holder.dataType) || !forceDefaultImg) {
            doSetUserDefinePictrue(holder, image, full, fetcher, itemSize);
        } else {
            setSystemDefaultPictrue(holder, imgResIds);// 强制默认时应用系统默认图片
        }
    }

    private static void doSetUserDefinePictrue(MenuAdapterViewHolder holder, String image, boolean full, final ZhiyueScopedImageFetcher fetcher, final ImageSize itemSize) {
        // A blank image starts no load and leaves the view's current content, but the resizing
        // below still runs.
        if (StringUtils.isNotBlank(image)) {
            // Both loaders get the target width and height; isForceRound picks the cropped
            // variant.
            if (itemSize.isForceRound()) {
                fetcher.loadCroppedImage(image, itemSize.getWidth(), itemSize.getHeight(), holder.img);
            } else {
                fetcher.loadImage(image, itemSize.getWidth(), itemSize.getHeight(), holder.img);
            }
        }
        if (full) {
            // This assumes holder.img already has layout params, since they are written directly
            // rather than replaced.
            holder.img.getLayoutParams().width = itemSize.getWidth();// 用户自定义大图
            holder.img.getLayoutParams().height = itemSize.getHeight();
        }
    }

    private static void setSystemDefaultPictrue(MenuAdapterViewHolder holder, ItemImgResIds imgResIds) {
        // Unlike the background mapping, this one covers qr. Types not listed leave the image
        // unchanged.
        switch (holder.dataType) {
            case feed:
                holder.img.setImageResource(imgResIds.getUserFeed());
                break;
            case user:
                holder.img.setImageResource(imgResIds.getMyLiked());
                break;
            case contrib:
                holder.img.setImageResource(imgResIds.getDiscuss());
                break;
            case chatting:
                holder.img.setImageResource(imgResIds.getChatting());
                break;
            case post:
                holder.img.setImageResource(imgResIds.getPostnew());
                break;
            case qr:
                holder.img.setImageResource(imgResIds.getQr());
                break;
            case order:
                holder.img.setImageResource(imgResIds.getOrder());
                break;
            default:
                break;
        }
    }

    // 是否有系统默认的图片
    private static boolean hasSystemDefaultPictrue(MenuAdapterViewHolder holder, ItemImgResIds imgResIds) {
        // A value greater than 0 counts as present. Unset fields default to 0, and unlisted types
        // return false, which makes setPictrue0 load the clip image.
        switch (holder.dataType) {
            case feed:
                return imgResIds.getUserFeed() > 0;
            case user:
                return imgResIds.getMyLiked() > 0;
            case contrib:
                return imgResIds.getDiscuss() > 0;
            case chatting:
                return imgResIds.getChatting() > 0;
            case post:
                return imgResIds.getPostnew() > 0;
            case qr:
                return imgResIds.getQr() > 0;
            case order:
                return imgResIds.getOrder() > 0;
            default:
                return false;
        }
    }
}
