/*
 * Reads and stores a task's chat messages and a user's chatting list, and posts text, sticker and
 * audio messages. Message pages go through excute with a key only for the latest page, where
 * before and after are both blank, and storeMpList writes that same key through listKey. Each
 * upload checks the network first, then turns the service's answer into one MpMessageBvo with
 * toMessage. The chatting list is only read and written locally, under key("chatting", userId).
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageBvo;
import com.dormevio.zhiyue.android.api.model.meta.MpMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTasksWithDiscover;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Chatting (MP): the messages of each task and the chatting list of a user,
 * plus posting messages.
 */
public class MpListProvider extends ContentProviderTemplateMethod {

	final ZhiyueService zhiyueService;

	public MpListProvider(ZhiyueService zhiyueService,
			SystemManagers systemManagers) {
		super(systemManagers, "mp");
		this.zhiyueService = zhiyueService;
	}

	/** Only the latest messages (no before/after) come from or go to the stored copy. */
	public MpMessageListBvo getMpList(ExcuteType excuteType, String before,
			String after, int size, String userId, String taskId)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// A page asked for before or after some message is not the latest, so it gets a null key.
		// For example, before "m9" with a blank after gives null.
		boolean latest = StringUtils.isBlank(before) && StringUtils.isBlank(after);
		// The service takes after before before, the reverse of this method's parameter order.
		return excute(excuteType, latest ? listKey(taskId, userId) : null,
				() -> zhiyueService.getMpList(after, before, size, taskId),
				json(MpMessageListBvo.class));
	}

	public void storeMpList(String taskId, MpMessageListBvo mpMessageListBvo,
			String userId) throws JsonFormaterException, IOException {
		storeJson(listKey(taskId, userId), mpMessageListBvo);
	}

	public void storeChattingList(String userId, String chattingList)
			throws IOException {
		store(key("chatting", userId), chattingList);
	}

	public ChattingTasksWithDiscover readChattingList(String userId)
			throws IOException, DataParserException {
		return local(key("chatting", userId),
				json(ChattingTasksWithDiscover.class));
	}

	public MpMessageBvo uploadMpText(String text, String next, String taskId)
			throws NetworkUnusableException, HttpException,
			DataParserException {
		// checkNetwork runs before the request, so nothing is sent when it throws. The same order
		// holds in the other two uploads.
		checkNetwork();
		return toMessage(zhiyueService.uploadMpText(text, next, taskId));
	}

	public MpMessageBvo uploadMpSticker(String next, String taskId,
			Sticker sticker) throws NetworkUnusableException, HttpException,
			DataParserException {
		checkNetwork();
		return toMessage(zhiyueService.uploadMpSticker(next, taskId, sticker));
	}

	public MpMessageBvo uploadMpAudio(String audioFile, int len, String next,
			String taskId) throws NetworkUnusableException, HttpException,
			DataParserException {
		checkNetwork();
		return toMessage(zhiyueService.uploadMpAudio(audioFile, len, next,
				taskId));
	}

	/**
	 * A null answer from the service becomes a null message instead of being passed to the parser.
	 */
	MpMessageBvo toMessage(String content) throws DataParserException {
		return (content != null) ? zhiyueService.getMetaParser()
				.toChattingMessage(content) : null;
	}

	/**
	 * The parameters are taken as taskId then userId, but the key is built from "list", userId,
	 * taskId in that order.
	 */
	static String listKey(String taskId, String userId) {
		return key("list", userId, taskId);
	}
}
