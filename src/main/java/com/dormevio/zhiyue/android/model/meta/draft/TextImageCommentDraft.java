/*
 * Holds an unsent comment made of text plus images. It reuses the CommentDraft fields, adds a list
 * of ImageDraftImpl entries and reports a preview of them through imageResult.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

import java.util.List;

public class TextImageCommentDraft extends CommentDraft {


    /**
     * The list passed to the constructor or setter is kept by reference, not copied.
     */
    List<ImageDraftImpl> images;

    public TextImageCommentDraft() {
    }

    public TextImageCommentDraft(long post_time, String articleId, String commentId, String text, List<ImageDraftImpl> images, UploadStat uploadStat) {
        super(post_time, articleId, commentId, text, uploadStat);
        this.images = images;
    }


    public List<ImageDraftImpl> getImages() {
        return images;
    }

    public void setImages(List<ImageDraftImpl> images) {
        this.images = images;
    }

    @Override
    public String name() {
        return "\u56fe\u6587\u8bc4\u8bba\u4e0a\u4f20";
    }

    @Override
    public String clipTagName() {
        return "\u8bc4\u8bba";
    }

    @Override
    public DraftType type() {
        return DraftType.text_image_comment;
    }

    /**
     * Only the first image's path and local flag are used, plus the total count. With three images
     * the result carries image 0 and a count of 3. A null or empty list gives null.
     */
    @Override
    public ImageResult imageResult() {
        return images == null || images.isEmpty() ? null :
                new ImageResult(images.get(0).getPath(), images.get(0).local, images.size());
    }
}
