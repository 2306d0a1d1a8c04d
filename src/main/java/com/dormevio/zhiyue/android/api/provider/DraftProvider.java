package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;

/**
 * The drafts of each type, kept as one JSON list per DraftType.
 */
public class DraftProvider extends ContentProviderTemplateMethod {

	public DraftProvider(SystemManagers systemManagers) {
		super(systemManagers, "draft");
	}

	/** The stored JSON list, null when none was stored. */
	public String getDraftHistory(DraftType draftType) throws IOException {
		return read(draftType.name());
	}

	/** draftJson is null when the drafts could not be written as JSON: the stored list is kept. */
	public void storeDraft(String draftJson, DraftType draftType)
			throws IOException {
		if (draftJson != null) {
			store(draftType.name(), draftJson);
		}
	}
}
