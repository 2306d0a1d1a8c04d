/*
 * One comment: the author's id, name and avatar, plus its text, source, creation time, type, audio
 * length, blocked and pin values, the quoted comment it replies to, its floor, and attached
 * images.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class CommentBvo {
	String id;
	String userId;
	String name;
	// avatar image id of the commenter
	String image;
	String text;
	String source;
	// seconds
	long createTime;
	int type;
	// length of an audio comment
	int seconds;
	/**
	 * A raw int whose meaning is left to callers, like pin below.
	 */
	int blocked;
	int pin;
	Quote quote;
	int floor;
	String[] images;

	// the comment replied to
	public static class Quote {
		String name;
		String message;

		public String getName() {
			return name;
		}

		public String getMessage() {
			return message;
		}
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getText() {
		return text;
	}

	public String getSource() {
		return source;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getType() {
		return type;
	}

	public int getSeconds() {
		return seconds;
	}

	public int getBlocked() {
		return blocked;
	}

	public int getPin() {
		return pin;
	}

	public Quote getQuote() {
		return quote;
	}

	public int getFloor() {
		return floor;
	}

	/**
	 * Returns the array itself, so any change made by a caller shows in this object.
	 */
	public String[] getImages() {
		return images;
	}
}
