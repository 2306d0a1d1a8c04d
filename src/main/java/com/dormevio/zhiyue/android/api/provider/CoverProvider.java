/*
 * Reads the current cover and the cover history under the fixed keys COVER and COVER_HISTORY. Both
 * always ask for REMOTE_FIRST, and the service's meta parser reads each answer.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

public class CoverProvider extends ContentProviderTemplateMethod {

	static final String COVER = "cover";
	static final String COVER_HISTORY = "history";

	final ZhiyueService zhiyueService;

	public CoverProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "cover");
		this.zhiyueService = zhiyueService;
	}

	public CoverBvo getCover() throws NetworkUnusableException,
			HttpException, DataParserException, IOException {
		// The cover has no offset, so the key is never null and the ExcuteType is not left to the
		// caller.
		return excute(ExcuteType.REMOTE_FIRST, COVER,
				zhiyueService::getCoverContent,
				zhiyueService.getMetaParser()::toCover);
	}

	public List<CoverBvo> getCoverHistory() throws NetworkUnusableException,
			HttpException, DataParserException, IOException {
		return excute(ExcuteType.REMOTE_FIRST, COVER_HISTORY,
				zhiyueService::getCoverHistoryContent,
				zhiyueService.getMetaParser()::toCoverHistory);
	}
}
