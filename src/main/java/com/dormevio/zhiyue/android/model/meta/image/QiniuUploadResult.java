/*
 * Holds the key from an upload's reply, read through getKey.
 */
package com.dormevio.zhiyue.android.model.meta.image;

/**
 * 七牛表单上传的回复
 */
public class QiniuUploadResult {
	String key;

	public String getKey() {
		return key;
	}
}
