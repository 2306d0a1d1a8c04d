package com.dormevio.zhiyue.android.model.meta.draft;

import java.util.List;

/**
 * A community post being written or edited: its text and images, the accounts it goes to, and
 * the id of the post it edits ("" for a new one).
 */
public class PostDraft extends Draft {
	String targets;
	List<ImageDraftImpl> images;
	String id;

	public PostDraft() {
	}

	public PostDraft(long postTime, String targets, String postText, List<ImageDraftImpl> images,
			UploadStat uploadStat, String id) {
		super(postTime, postText, uploadStat);
		this.targets = targets;
		this.images = images;
		this.id = id;
	}

	/** nothing to post: no text and no image */
	public static boolean isEmpty(PostDraft draft) {
		return draft == null || ((draft.postText == null || draft.postText.trim().length() == 0)
				&& (draft.images == null || draft.images.isEmpty()));
	}

	public String getId() {
		return id;
	}

	public String getTargets() {
		return targets;
	}

	public void setTargets(String targets) {
		this.targets = targets;
	}

	public List<ImageDraftImpl> getImages() {
		return images;
	}

	public void setImages(List<ImageDraftImpl> images) {
		this.images = images;
	}

	public void setPostText(String postText) {
		this.postText = postText;
	}

	@Override
	public String name() {
		return "\u5e16\u5b50\u53d1\u5e03";
	}

	@Override
	public String clipTagName() {
		return "\u793e\u533a";
	}

	@Override
	public DraftType type() {
		return DraftType.post;
	}

	@Override
	public ImageResult imageResult() {
		return images == null || images.isEmpty() ? null
				: new ImageResult(images.get(0).getPath(), images.get(0).local, images.size());
	}
}
