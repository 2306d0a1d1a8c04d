/*
 * Lists the device's images from MediaStore on a background thread, first on external storage and
 * then on internal storage, and groups them into albums by parent folder. Each query is sorted by
 * date taken, newest first, and fed to initByCur. That method appends one AlbumItem per folder to
 * the shared albumItems list, and the finished list goes to the callback from doInBackground.
 */
package com.dormevio.zhiyue.android.view.activity.sub.img.album;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 从本地加载图片list
 */
class LoadLocalImgsTask extends AsyncTask<Object, String, Object> {
    /**
     * 处理结果
     */
    public interface Callback {
        void handle(List<AlbumItem> rslt);
    }

    private final Activity activity;
    /**
     * Filled by both queries in turn, so external albums come first and internal ones after.
     */
    private final List<AlbumItem> albumItems = new LinkedList<>();

    private Callback callback;

    public LoadLocalImgsTask(Activity activity, Callback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        initExternal();
        initInternal();
        // handle is called inside doInBackground, so it runs on the worker thread, not the UI
        // thread; the task itself returns null.
        callback.handle(albumItems);
        return null;
    }

    /**
     * 外部存储
     */
    private void initExternal() {
        Cursor cur = activity.managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.ORIENTATION}, "", null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        initByCur(cur);
    }

    /**
     * 内部存储（如果有的话）
     */
    private void initInternal() {
        Cursor cur = activity.managedQuery(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.ORIENTATION}, "", null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        initByCur(cur);
    }

    /**
     * 依据Cursor初始化
     *
     * @param cur Cursor
     */
    private void initByCur(Cursor cur) {
        if (cur != null) {
            int count = cur.getCount();
            // 根据文件夹来区分和归组
            Map<String, ArrayList<ImageDraftImpl>> imgMap = new HashMap<String, ArrayList<ImageDraftImpl>>(
                    16);
            // Rows are read in cursor order, so within each folder's list the images keep the
            // newest-first order from the query.
            for (int i = 0; i < count; i++) {
                cur.moveToPosition(i);
                int columnIndex = cur
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                String imgSrc = cur.getString(columnIndex);
                int ori = cur.getInt(cur
                        .getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
                // Images are keyed by folder path: "/sdcard/DCIM/a.jpg" and "/sdcard/DCIM/b.jpg"
                // share the key "/sdcard/DCIM".
                String folderSrc = getFolderSrc(imgSrc);
                if (imgMap.containsKey(folderSrc)) {
                    List<ImageDraftImpl> imgs = imgMap.get(folderSrc);
                    imgs.add(new ImageDraftImpl(imgSrc, ori, true, 0, 0));
                } else {
                    ArrayList<ImageDraftImpl> imgs = new ArrayList<ImageDraftImpl>();
                    imgs.add(new ImageDraftImpl(imgSrc, ori, true, 0, 0));
                    imgMap.put(folderSrc, imgs);
                }
            }
            // Album order follows HashMap iteration and is not sorted; each album's cover is its
            // first, and therefore newest, image.
            for (String folderSrc : imgMap.keySet()) {
                AlbumItem albumItem = new AlbumItem();
                albumItem.setCoverImgSrc(imgMap.get(folderSrc).get(0).getPath());
                albumItem.setName(getFolderName(folderSrc));
                albumItem.setImgList(imgMap.get(folderSrc));
                albumItems.add(albumItem);
            }
        }
    }

    /**
     * 获取当前处于哪个文件夹
     *
     * @param folderSrc 包含文件夹的地址
     * @return 文件夹名
     */
    private static String getFolderName(String folderSrc) {
        // Returns the last path segment, so "/sdcard/DCIM" gives "DCIM"; blank input or a path
        // with no "/" is returned unchanged.
        return StringUtils.isBlank(folderSrc) || folderSrc.indexOf("/") < 0 ? folderSrc
                : folderSrc.substring(folderSrc.lastIndexOf("/") + 1);
    }

    /**
     * 从地址获取路径
     *
     * @param imgSrc 图片地址
     * @return 路径地址
     */
    private static String getFolderSrc(String imgSrc) {
        // Drops everything from the last "/" on, so "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM".
        // Blank input or a name without "/" is returned as is, so such an image is grouped under
        // its own name.
        return StringUtils.isBlank(imgSrc) || imgSrc.indexOf("/") < 0 ? imgSrc
                : imgSrc.substring(0, imgSrc.lastIndexOf("/"));
    }
}
