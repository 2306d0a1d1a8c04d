package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * 草稿里的一张图：本地文件路径，或已上传的图片id
 */
public class ImageDraftImpl {
	String path;
	boolean local;

	public String getPath() {
		return path;
	}
}
