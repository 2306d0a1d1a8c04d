package com.dormevio.zhiyue.android.model.meta.draft;

import java.util.ArrayList;

/**
 * An article submitted to a column (投稿), being written or edited: its text, title and images,
 * and the item it edits.
 */
public class TougaoDraft {
	long postTime;
	String postText;
	UploadStat uploadStat;
	String title;
	ArrayList<ImageDraftImpl> images;
	String itemId;

	public TougaoDraft() {
	}

	/** a new article: it edits no item */
	public TougaoDraft(long postTime, String postText, UploadStat uploadStat, String title,
			ArrayList<ImageDraftImpl> images) {
		this(postTime, postText, uploadStat, title, images, null);
	}

	public TougaoDraft(long postTime, String postText, UploadStat uploadStat, String title,
			ArrayList<ImageDraftImpl> images, String itemId) {
		this.postTime = postTime;
		this.postText = postText;
		this.uploadStat = uploadStat;
		this.title = title;
		this.images = images;
		this.itemId = itemId;
	}

	public String getPostText() {
		return postText;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<ImageDraftImpl> getImages() {
		return images;
	}

	public String getItemId() {
		return itemId;
	}
}
