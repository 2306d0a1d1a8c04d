/*
 * Fetches the comments and the messages addressed to a user, paging by a next cursor. When
 * firstPage(next) holds, the page is keyed by a fixed name and userId; later pages get a null key.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.personal.CommentMessageListBvo;
import com.dormevio.zhiyue.android.model.meta.personal.Message2MeListBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;

import org.apache.http.HttpException;

public class PersonalMessagesProvider extends ContentProviderTemplateMethod {

	final ZhiyueService zhiyueService;

	public PersonalMessagesProvider(ZhiyueService zhiyueService,
			SystemManagers systemManagers) {
		super(systemManagers, "personal");
		this.zhiyueService = zhiyueService;
	}

	public CommentMessageListBvo getComments2Me(ExcuteType excuteType,
			String next, int size, String userId)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// The service is handed size as text, built with "" + size, so 20 becomes "20". userId
		// goes only into the key.
		return excute(excuteType,
				firstPage(next) ? key("comments2me", userId) : null,
				() -> zhiyueService.getComment2Me(next, "" + size),
				json(CommentMessageListBvo.class));
	}

	public Message2MeListBvo getMessages2Me(ExcuteType excuteType,
			String next, int size, String userId)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// Same shape as getComments2Me, but under the "messages2me" key and with getMessages2Me as
		// the remote call.
		return excute(excuteType,
				firstPage(next) ? key("messages2me", userId) : null,
				() -> zhiyueService.getMessages2Me(next, "" + size),
				json(Message2MeListBvo.class));
	}
}
