package com.dormevio.zhiyue.android.api.model.meta;

public class MyFeedback {
	int comment;
	int reply;
	int star;

	// the new comments, replies and stars on the user's posts
	public int getContribCount() {
		return comment + reply + star;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public boolean noMessage() {
		return getContribCount() == 0;
	}

	/** the count as a badge shows it */
	@Override
	public String toString() {
		return String.valueOf(getContribCount());
	}
}
