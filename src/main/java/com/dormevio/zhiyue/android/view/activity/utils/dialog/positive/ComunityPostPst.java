package com.dormevio.zhiyue.android.view.activity.utils.dialog.positive;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.view.activity.sub.ImgListController;
import com.dormevio.zhiyue.android.view.activity.utils.dialog.CuttAlertDialog;

import java.util.Iterator;

/**
 * 删除草稿图片确认按钮点击事件
 */
public class ComunityPostPst implements CuttAlertDialog.PositiveListener {

    private final ImageDraftImpl localImgInfo;
    private final PostDraft postDraft;

    private final ImgListController imgListController;

    public ComunityPostPst(ImageDraftImpl localImgInfo, PostDraft postDraft, ImgListController imgListController) {

        this.localImgInfo = localImgInfo;
        this.postDraft = postDraft;
        this.imgListController = imgListController;
    }

    /**
     * Removes the first draft image whose path equals localImgInfo's path. Nothing happens when
     * the draft has no images or no path matches.
     */
    @Override
    public void onClick() {
        if (postDraft.getImages() == null || postDraft.getImages().size() == 0) {
            return;
        }

        // i counts positions in the draft list, so the draft and imgListController must hold
        // images in the same order. For example, a match on the third image gives removeAt(2).
        int i = 0;
        for (Iterator<ImageDraftImpl> iterator = postDraft.getImages().iterator(); iterator.hasNext(); ) {
            ImageDraftImpl localImg = iterator.next();
            if (localImg.getPath().equals(localImgInfo.getPath())) {
                // remove data from draft
                iterator.remove();
                imgListController.removeAt(i);
                // Only the first match is removed, even if paths repeat.
                break;
            }
            i++;
        }
    }
}
