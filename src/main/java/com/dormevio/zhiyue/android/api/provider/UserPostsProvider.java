/*
 * Fetches a user's posts page by page through excute and parses the answer as JSON into
 * VoArticles.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoArticles;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;

import org.apache.http.HttpException;

public class UserPostsProvider extends ContentProviderTemplateMethod {

	final ZhiyueService zhiyueService;

	public UserPostsProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "posts");
		this.zhiyueService = zhiyueService;
	}

	public VoArticles getUserPosts(String userId, String offset,
			ExcuteType excuteType) throws NetworkUnusableException,
			HttpException, DataParserException, IOException {
		// The first-page key is key(userId) alone, later pages get null, and userPosts gets a null
		// third argument.
		return excute(excuteType, firstPage(offset) ? key(userId) : null,
				() -> zhiyueService.userPosts(userId, offset, null),
				json(VoArticles.class));
	}
}
