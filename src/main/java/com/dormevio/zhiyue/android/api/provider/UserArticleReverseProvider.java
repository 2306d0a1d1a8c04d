/*
 * Keeps, per user id, a JSON list of article ids. The list is stored as given and read back into a
 * HashSet.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.io.IOException;
import java.util.HashSet;

/**
 * Per user, the set of article ids kept as a JSON list.
 */
public class UserArticleReverseProvider extends ContentProviderTemplateMethod {

	public UserArticleReverseProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "article_reverse");
	}

	public HashSet<String> getUserArticleReverse(String userId)
			throws DataParserException, IOException {
		// The HashSet drops duplicate ids, so ["a","b","a"] reads as {a, b}, and the order is not
		// kept.
		return local(key(userId),
				content -> new HashSet<String>(JsonParser.getArrayEx(content,
						String.class)));
	}

	public void storeUserArticleReverse(String userId, String articleReverse)
			throws IOException {
		// articleReverse is written as is, so it must be a JSON array of strings for
		// getUserArticleReverse to parse it.
		store(key(userId), articleReverse);
	}
}
