package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessage;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingMessages;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

/**
 * The messages of one conversation. Fetching and posting run on a worker thread; what they
 * got is put into the messages on the main thread (apply*, add, replace), as the screen shows
 * that list.
 */
public class ChattingMessageManager {

	static final String TAG = "ChattingMessageManager";
	public static final int PAGE_SIZE = 20;

	final ZhiyueApi api;
	final QiniuUploadManager qiniuUploadManager;
	final String userId;
	final String taskId;
	ChattingMessages messages;
	long fakeId;

	ChattingMessageManager(ZhiyueApi api, QiniuUploadManager qiniuUploadManager, String userId, String taskId) {
		this.api = api;
		this.qiniuUploadManager = qiniuUploadManager;
		this.userId = userId;
		this.taskId = taskId;
		try {
			MpMessageListBvo stored = api.getMpList(ContentProviderTemplateMethod.ExcuteType.LOCAL, null, null,
					PAGE_SIZE, userId, taskId);
			if (stored != null) {
				messages = new ChattingMessages(stored);
			}
		} catch (Exception e) {
			Log.e(TAG, "stored messages of " + taskId + " unreadable", e);
		}
	}

	public String getTaskId() {
		return taskId;
	}

	/** null until the conversation has been loaded once */
	public ChattingMessages getChattingMessages() {
		return messages;
	}

	/** the group admin's last notice */
	public ChattingMessage getSystemMessages() {
		return messages == null ? null : messages.getLastSystemMessage();
	}

	// ---- worker thread ----

	/** the newest page */
	public MpMessageListBvo fetchLatest(int size) throws Exception {
		return api.getMpList(ContentProviderTemplateMethod.ExcuteType.REMOTE, null, null, size, userId, taskId);
	}

	public MpMessageListBvo fetchOlder(String before, String after) throws Exception {
		return api.getMpList(ContentProviderTemplateMethod.ExcuteType.REMOTE, before, after, PAGE_SIZE, userId,
				taskId);
	}

	/** the messages after the newest held */
	public MpMessageListBvo fetchNewer(String after) throws Exception {
		if (StringUtils.isBlank(after)) {
			return fetchLatest(PAGE_SIZE);
		}
		return api.getMpList(ContentProviderTemplateMethod.ExcuteType.REMOTE, null, after, PAGE_SIZE, userId, taskId);
	}

	/** posts a message being sent; the server's answer */
	public MpMessageBvo post(ChattingMessage sending, String next) throws Exception {
		switch (sending.getType()) {
		case ChattingMessage.TYPE_IMAGE:
			ActionMessage uploaded = qiniuUploadManager.upload(sending.getLocalPath(), sending.getRotate());
			if (uploaded.getCode() != 0) {
				throw new Exception(uploaded.getMessage());
			}
			return api.uploadMpImage(uploaded.getMessage(), next, taskId);
		case ChattingMessage.TYPE_AUDIO:
			return api.uploadMpAudio(sending.getLocalPath(), sending.getLen(), next, taskId);
		case ChattingMessage.TYPE_STICKER:
			Sticker sticker = new Sticker(sending.getStickerId(), sending.getIcon());
			return api.uploadMpSticker(next, taskId, sticker);
		default:
			return api.uploadMpText(sending.getTextMessage(), next, taskId);
		}
	}

	// ---- main thread ----

	/**
	 * The newest page: added after the messages held since next (the newest held when the
	 * page was asked for), or in their place when it does not reach back to next.
	 */
	public void applyLatest(MpMessageListBvo page, String next) {
		if (messages == null) {
			messages = new ChattingMessages(page);
			return;
		}
		boolean reachesNext = false;
		if (StringUtils.isNotBlank(next) && page.getItems() != null) {
			for (MpMessageBvo item : page.getItems()) {
				reachesNext |= ("" + new ChattingMessage(item).getId()).equals(next);
			}
		}
		if (reachesNext) {
			messages.addNewer(page);
		} else {
			messages.reset(page);
		}
	}

	/** returns how many */
	public int applyOlder(MpMessageListBvo page) {
		return messages == null ? 0 : messages.addOlder(page);
	}

	/** returns how many */
	public int applyNewer(MpMessageListBvo page) {
		if (messages == null) {
			messages = new ChattingMessages(page);
			return messages.getMessages().size();
		}
		return messages.addNewer(page);
	}

	/** a message being sent by the user, shown until the server's takes its place */
	public ChattingMessage addSending(String avatar, int type) {
		if (messages == null) {
			messages = new ChattingMessages(new MpMessageListBvo());
		}
		ChattingMessage sending = ChattingMessage.sending(--fakeId, taskId, userId, avatar, type);
		messages.add(sending);
		return sending;
	}

	/** keeps the messages on disk for the next time */
	public void store() {
		if (messages == null) {
			return;
		}
		try {
			api.storeMpList(taskId, messages.toBvo(), userId);
		} catch (Exception e) {
			Log.e(TAG, "messages of " + taskId + " not stored", e);
		}
	}
}
