/*
 * Kinds of draft that Draft.type() reports, e.g. post for PostDraft.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public enum DraftType {
	text_comment, audio_comment, text_image_comment, post
}
