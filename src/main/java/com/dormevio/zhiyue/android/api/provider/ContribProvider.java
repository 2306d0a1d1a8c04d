/*
 * Fetches community posts, the activity messages on them and the blocked-user list through
 * ZhiyueService. Each getter hands excute an ExcuteType, a storage key, the remote call and the
 * parser for its answer. Lists pass a key only when firstPage holds for the offset; for any later
 * offset the key is null. storeContribList writes under the same key getContribList reads, since
 * both go through listKey, so they must be given the same userId, type and filter.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.BlockedUserList;
import com.dormevio.zhiyue.android.api.model.meta.ContribMessageListBvo;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Community posts (contribs): the lists, the activity on them and the
 * blocked users.
 */
public class ContribProvider extends ContentProviderTemplateMethod {

	/**
	 * Picks the remote call in getContribList and becomes the first part of the list key, so the
	 * ALL and CONTRIB_BY_USER lists of one userId get different keys.
	 */
	public enum ContribType {
		/** all posts, cached for the current user */
		ALL,
		/** the posts of one user */
		CONTRIB_BY_USER
	}

	static final String MESSAGE = "message";
	static final String BLOCKED = "blocked";

	final ZhiyueService zhiyueService;

	public ContribProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "contrib");
		this.zhiyueService = zhiyueService;
	}

	/**
	 * userId: the current user for ALL, the author for CONTRIB_BY_USER.
	 */
	public ContribWithUserBvo getContribList(String userId,
			ExcuteType excuteType, String offset, String size,
			ContribType type, String sort, String filter)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// The ALL branch calls getContribListContent with a null third argument and never passes
		// userId, so for ALL the userId only shapes the key.
		return excute(excuteType,
				firstPage(offset) ? listKey(userId, type, filter) : null,
				() -> (type == ContribType.CONTRIB_BY_USER) ? zhiyueService
						.contribByUser(userId, offset, size) : zhiyueService
						.getContribListContent(offset, size, null, sort, filter),
				zhiyueService.getMetaParser()::toContribList);
	}

	public void storeContribList(String userId, ContribWithUserBvo contribs,
			ContribType type, String filter) throws JsonFormaterException,
			IOException {
		storeJson(listKey(userId, type, filter), contribs);
	}

	public ContribMessageListBvo getContribMessage(ExcuteType excuteType,
			String offset, String size, String since, String isNew)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// The key is the fixed MESSAGE with no user id in it, unlike the keys of the post lists.
		return excute(excuteType, firstPage(offset) ? MESSAGE : null,
				() -> zhiyueService.getContribMessage(offset, size, since,
						isNew), json(ContribMessageListBvo.class));
	}

	public ActionMessage markContribRead(String contribId)
			throws HttpException, DataParserException {
		// Goes straight to the service, with no network check and no key.
		return zhiyueService.markContribRead(contribId);
	}

	public BlockedUserList getBlockedUserList(ExcuteType excuteType,
			String offset, String size) throws NetworkUnusableException,
			HttpException, DataParserException, IOException {
		return excute(excuteType, firstPage(offset) ? BLOCKED : null,
				() -> zhiyueService.contribBlockList(offset, size),
				json(BlockedUserList.class));
	}

	/**
	 * type.name() comes first, so (userId "42", ALL, filter "hot") is built from "ALL", "42",
	 * "hot" in that order; a null filter is handed to key as is.
	 */
	static String listKey(String userId, ContribType type, String filter) {
		return key(type.name(), userId, filter);
	}
}
