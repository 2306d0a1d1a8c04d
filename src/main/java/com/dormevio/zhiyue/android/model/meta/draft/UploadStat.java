/*
 * States of a draft's upload: not yet processed, uploading, failed or succeeded.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public enum UploadStat {
	UN_PROCESS, UPLOADING, UPLOAD_FAILED, UPLOAD_SUCCESS
}
