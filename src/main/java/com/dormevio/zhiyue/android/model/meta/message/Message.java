package com.dormevio.zhiyue.android.model.meta.message;

import com.dormevio.zhiyue.android.api.model.meta.ContribBvo;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.order.OrderMessageMeta;

/**
 * 发给用户的一条消息
 */
public class Message {

	// what the message is about; a type the app does not know shows as a system message
	public enum MessageType {
		system, follow, like, comment, placed_order, confirmed_order
	}

	/** the article a message is about */
	public static class MessageArticle {
		String id;
		String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/** the user's comment that a comment message replies to */
	public static class MessageComment {
		// CommentBvoType's code
		int type;
		String text;

		public int getType() {
			return type;
		}

		public String getText() {
			return text;
		}
	}

	/** the voice of a voice comment */
	public static class MessageAudio {
		String id;
		// in tenths of a second
		long seconds;
		// what it says, when known
		String text;

		public String getId() {
			return id;
		}

		public long getSeconds() {
			return seconds;
		}

		public String getText() {
			return text;
		}
	}

	String id;
	String type;
	// who sent it; userId "0" is the system
	UserInfo user;
	// seconds
	long time;
	String msg;
	MessageArticle article;
	ContribBvo contrib;
	OrderMessageMeta order;
	MessageComment comment;
	MessageAudio audio;
	// the ";"-joined image ids of the comment
	String images;

	public MessageType getEnumType() {
		for (MessageType messageType : MessageType.values()) {
			if (messageType.name().equals(type)) {
				return messageType;
			}
		}
		return MessageType.system;
	}

	public String getId() {
		return id;
	}

	public UserInfo getUser() {
		return user;
	}

	/** in ms */
	public long getTime() {
		return time * 1000;
	}

	public String getMsg() {
		return msg;
	}

	public MessageArticle getArticle() {
		return article;
	}

	public ContribBvo getContrib() {
		return contrib;
	}

	public OrderMessageMeta getOrder() {
		return order;
	}

	public MessageComment getComment() {
		return comment;
	}

	public MessageAudio getAudio() {
		return audio;
	}

	public String getImages() {
		return images;
	}
}
