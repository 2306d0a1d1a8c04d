package com.dormevio.zhiyue.android.view.activity.community.model.linsener;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.service.draft.DraftManager;

/**
 * Hands a post over: kept in the draft box (save) to be sent later from there, or, as the caller
 * now sends it, its accounts remembered for the user's next post.
 */
public class CommuityUtil {

	public static void deliver(boolean save, Activity activity, PostDraft postDraft, ZhiyueApplication application) {
		if (save) {
			DraftManager draftManager = application.getDraftManager();
			draftManager.addDraft(postDraft);
			draftManager.resolveDraft(postDraft, UploadStat.UN_PROCESS);
		} else {
			application.getUserSettings().setPostTargets(application.getZhiyueModel().getUserId(),
					postDraft.getTargets());
		}
	}
}
