package com.dormevio.zhiyue.android.service.draft;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The draft box: what is being uploaded and what failed to, kept in the model's draft store
 * (one list per DraftType) so that a failed upload outlives the app. An uploaded draft leaves it.
 */
public class DraftManager {

	final ZhiyueModel zhiyueModel;
	final List<Draft> drafts = new ArrayList<Draft>();

	public DraftManager(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
		for (DraftType type : DraftType.values()) {
			drafts.addAll(zhiyueModel.getDraftHistory(type));
		}
	}

	/** the draft is being uploaded; a draft sent again takes the place of its earlier copy */
	public synchronized void addDraft(Draft draft) {
		int index = indexOf(draft);
		if (index >= 0) {
			drafts.set(index, draft);
		} else {
			drafts.add(draft);
		}
		draft.setUploadStat(UploadStat.UPLOADING);
		store(draft.type());
	}

	public synchronized void resolveDraft(Draft draft, UploadStat result) {
		if (result == UploadStat.UPLOAD_SUCCESS) {
			int index = indexOf(draft);
			if (index >= 0) {
				drafts.remove(index);
			}
		} else {
			draft.setUploadStat(result);
		}
		store(draft.type());
	}

	public synchronized void removeDraft(Draft draft) {
		int index = indexOf(draft);
		if (index >= 0) {
			drafts.remove(index);
			store(draft.type());
		}
	}

	/** how many drafts failed to upload */
	public synchronized int getFailed() {
		int failed = 0;
		for (Draft draft : drafts) {
			if (draft.getUploadStat() == UploadStat.UPLOAD_FAILED) {
				failed++;
			}
		}
		return failed;
	}

	/** the drafts, newest first */
	public synchronized List<Draft> getDrafts() {
		List<Draft> list = new ArrayList<Draft>(drafts);
		Collections.sort(list, new Comparator<Draft>() {
			@Override
			public int compare(Draft a, Draft b) {
				return Long.compare(b.getPostTime(), a.getPostTime());
			}
		});
		return list;
	}

	// a draft is known by its kind and the time it was written
	private int indexOf(Draft draft) {
		for (int i = 0; i < drafts.size(); i++) {
			Draft other = drafts.get(i);
			if (other == draft || (other.type() == draft.type() && other.getPostTime() == draft.getPostTime())) {
				return i;
			}
		}
		return -1;
	}

	private void store(DraftType type) {
		List<Draft> ofType = new ArrayList<Draft>();
		for (Draft draft : drafts) {
			if (draft.type() == type) {
				ofType.add(draft);
			}
		}
		zhiyueModel.storeDraft(ofType, type);
	}
}
