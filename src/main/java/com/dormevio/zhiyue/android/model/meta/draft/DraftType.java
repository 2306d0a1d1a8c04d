package com.dormevio.zhiyue.android.model.meta.draft;

public enum DraftType {
	audio_comment, text_image_comment
}
