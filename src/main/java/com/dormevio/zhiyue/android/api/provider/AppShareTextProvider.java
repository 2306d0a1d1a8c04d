/*
 * Fetches the app's share text as one JSON object and caches the raw body in the share_text folder
 * under the fixed key app, so every ExcuteType reads and writes that same single file.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;

import org.apache.http.HttpException;

public class AppShareTextProvider extends ContentProviderTemplateMethod {

	static final String SHARE_TEXT = "app";

	final ZhiyueService zhiyueService;

	public AppShareTextProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "share_text");
		this.zhiyueService = zhiyueService;
	}

	public AppShareText getAppShareText(ExcuteType excuteType)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// Parsed with the base class's generic json parser for AppShareText rather than through
		// MetaParser.
		return excute(excuteType, SHARE_TEXT,
				zhiyueService::appShareText, json(AppShareText.class));
	}
}
