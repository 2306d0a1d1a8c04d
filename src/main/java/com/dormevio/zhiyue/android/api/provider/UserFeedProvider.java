/*
 * Fetches the user feed through excute with the key FEED on the first page only. It also stores
 * feed text as given under that same key.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;

import org.apache.http.HttpException;

public class UserFeedProvider extends ContentProviderTemplateMethod {

	static final String FEED = "feed";

	final ZhiyueService zhiyueService;

	public UserFeedProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "feed");
		this.zhiyueService = zhiyueService;
	}

	public VoUserFeeds getUserFeed(String offset, ExcuteType excuteType,
			ExcuteTrace trace) throws NetworkUnusableException,
			HttpException, DataParserException, IOException {
		// The service call gets true as its second argument on every page.
		return excute(excuteType, firstPage(offset) ? FEED : null,
				() -> zhiyueService.getUserFeedsContent(offset, true),
				zhiyueService.getMetaParser()::toUserFeeds);
	}

	public void storeUserFeed(String feeds) throws IOException {
		// feeds must be text that toUserFeeds can parse, because getUserFeed reads FEED with that
		// parser.
		store(FEED, feeds);
	}
}
