/*
 * An editor's note on an article, fixed at construction. Only its text and the editor's name can
 * be read; the avatar has no getter.
 */
package com.dormevio.zhiyue.android.model.meta.article;

/**
 * 编辑对文章的点评
 */
public class ArticleNote {
	final String noteText;
	final String noteUserName;
	final String noteUserAvatar;

	public ArticleNote(String noteText, String noteUserName, String noteUserAvatar) {
		this.noteText = noteText;
		this.noteUserName = noteUserName;
		this.noteUserAvatar = noteUserAvatar;
	}

	public String getNoteText() {
		return noteText;
	}

	public String getNoteUserName() {
		return noteUserName;
	}
}
