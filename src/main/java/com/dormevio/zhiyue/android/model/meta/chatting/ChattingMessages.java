package com.dormevio.zhiyue.android.model.meta.chatting;

import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a conversation the app holds, oldest first. The list is the one the
 * conversation's screen shows: it changes on the main thread only. The admin's notices are
 * kept apart, the last one shown above the conversation.
 */
public class ChattingMessages {

	final List<ChattingMessage> messages = new ArrayList<ChattingMessage>();
	// older messages are on the server before this id; blank: none
	String prev;
	ChattingMessage lastSystemMessage;

	public ChattingMessages(MpMessageListBvo bvo) {
		reset(bvo);
	}

	/** the page of bvo in place of the messages held */
	public void reset(MpMessageListBvo bvo) {
		messages.clear();
		lastSystemMessage = null;
		prev = bvo.getPrev();
		addNewer(bvo);
	}

	/** adds the messages of bvo newer than the newest held; returns how many */
	public int addNewer(MpMessageListBvo bvo) {
		long newest = newestId();
		int count = 0;
		if (bvo.getItems() != null) {
			for (MpMessageBvo item : bvo.getItems()) {
				ChattingMessage message = new ChattingMessage(item);
				if (message.getType() == ChattingMessage.TYPE_SYSTEM) {
					lastSystemMessage = message;
				} else if (message.getId() > newest) {
					insertBeforeSending(message);
					count++;
				}
			}
		}
		return count;
	}

	/** adds the older messages of bvo before the oldest held; returns how many */
	public int addOlder(MpMessageListBvo bvo) {
		List<ChattingMessage> older = new ArrayList<ChattingMessage>();
		long oldest = messages.isEmpty() ? Long.MAX_VALUE : messages.get(0).getId();
		if (bvo.getItems() != null) {
			for (MpMessageBvo item : bvo.getItems()) {
				ChattingMessage message = new ChattingMessage(item);
				if (message.getType() != ChattingMessage.TYPE_SYSTEM && message.getId() < oldest) {
					older.add(message);
				}
			}
		}
		messages.addAll(0, older);
		prev = bvo.getPrev();
		return older.size();
	}

	// messages being sent stay last
	private void insertBeforeSending(ChattingMessage message) {
		int at = messages.size();
		while (at > 0 && messages.get(at - 1).getId() < 0) {
			at--;
		}
		messages.add(at, message);
	}

	public void add(ChattingMessage message) {
		messages.add(message);
	}

	/** the server's message in place of the one that was being sent */
	public void replace(ChattingMessage sending, ChattingMessage sent) {
		int at = messages.indexOf(sending);
		if (at >= 0) {
			messages.remove(at);
		}
		if (sent.getId() > newestId()) {
			insertBeforeSending(sent);
		}
	}

	public void remove(ChattingMessage message) {
		messages.remove(message);
	}

	public void remove(long msgId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).getId() == msgId) {
				messages.remove(i);
				return;
			}
		}
	}

	private long newestId() {
		long newest = 0;
		for (ChattingMessage message : messages) {
			newest = Math.max(newest, message.getId());
		}
		return newest;
	}

	public List<ChattingMessage> getMessages() {
		return messages;
	}

	public String getPrev() {
		return prev;
	}

	/** the newest message's id from the server, "" before the first */
	public String getNext() {
		long newest = newestId();
		return newest > 0 ? "" + newest : "";
	}

	public boolean hasOlder() {
		return StringUtils.isNotBlank(prev);
	}

	public ChattingMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public ChattingMessage getLastSystemMessage() {
		return lastSystemMessage;
	}

	/** the messages from the server, to be kept on disk */
	public MpMessageListBvo toBvo() {
		List<MpMessageBvo> items = new ArrayList<MpMessageBvo>();
		if (lastSystemMessage != null) {
			items.add(new MpMessageBvo(lastSystemMessage));
		}
		for (ChattingMessage message : messages) {
			if (message.getId() > 0) {
				items.add(new MpMessageBvo(message));
			}
		}
		return new MpMessageListBvo(items, prev, getNext());
	}
}
