package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.util.List;

// TEMPORARY: replaced by issue 7's
public class PictureDialogController {
	public PictureDialogController(Activity a, SystemManagers s, int t, int p) {
	}

	public void startCameraActivity() {
	}

	public void startPhotoAlbumActivity(boolean c, int max, List<ImageDraftImpl> e) {
	}

	public List<ImageDraftImpl> onActivityResult(int r, int c, Intent d) {
		return null;
	}
}
