/*
 * Fetches a user's notices of one type through excute, with key(userId, type) on the first page
 * and a null key after it.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.message.Messages;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;

import org.apache.http.HttpException;

public class MessagesProvider extends ContentProviderTemplateMethod {

	final ZhiyueService zhiyueService;

	public MessagesProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "messages");
		this.zhiyueService = zhiyueService;
	}

	/** The notices of one type for user userId. */
	public Messages userMessages(ExcuteType excuteType, String userId,
			String type, String offset, String size)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// userId only shapes the key, and the remote call gets just type, offset and size, so each
		// user and type pair has its own key.
		return excute(excuteType,
				firstPage(offset) ? key(userId, type) : null,
				() -> zhiyueService.userMessages(type, offset, size),
				json(Messages.class));
	}
}
