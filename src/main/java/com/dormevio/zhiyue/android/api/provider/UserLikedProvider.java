/*
 * Fetches, page by page, the articles the current user liked, those another user liked and those a
 * user commented on, each parsed by toClipItems. The first page is keyed by a fixed prefix ("my",
 * "user" or "commented") and userId, so the three lists of one user never share a key.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;

import org.apache.http.HttpException;

public class UserLikedProvider extends ContentProviderTemplateMethod {

	final ZhiyueService zhiyueService;

	public UserLikedProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "liked");
		this.zhiyueService = zhiyueService;
	}

	/** The articles the current user (userId) liked. */
	public ClipItemPage getMyLiked(String userId, String offset,
			ExcuteType excuteType) throws NetworkUnusableException,
			HttpException, DataParserException, IOException {
		// getMyLikedContent gets only the offset; userId serves only the key.
		return excute(excuteType,
				firstPage(offset) ? key("my", userId) : null,
				() -> zhiyueService.getMyLikedContent(offset),
				zhiyueService.getMetaParser()::toClipItems);
	}

	public ClipItemPage getUserLiked(String userId, String offset,
			ExcuteType excuteType) throws NetworkUnusableException,
			HttpException, DataParserException, IOException {
		// Unlike getMyLiked, the service is given userId, plus a null third argument.
		return excute(excuteType,
				firstPage(offset) ? key("user", userId) : null,
				() -> zhiyueService.userLiked(userId, offset, null),
				zhiyueService.getMetaParser()::toClipItems);
	}

	public ClipItemPage getUserCommentArticles(String userId, String offset,
			ExcuteType excuteType) throws NetworkUnusableException,
			HttpException, DataParserException, IOException {
		// Same shape as getUserLiked, under the "commented" prefix and with userCommentArticles as
		// the remote call.
		return excute(excuteType,
				firstPage(offset) ? key("commented", userId) : null,
				() -> zhiyueService.userCommentArticles(userId, offset, null),
				zhiyueService.getMetaParser()::toClipItems);
	}
}
