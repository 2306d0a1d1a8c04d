/*
 * Ties the editor's text to the draft in both directions: bindListener first fills the view from
 * the draft's text, then keeps the draft's text updated on every edit through a text watcher.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.text.Editable;
import android.text.TextWatcher;

import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.view.widget.AutoHideSoftInputEditView;

/**
 * The post editor's text: it starts as the draft's and the draft follows what is typed.
 */
public class CommunityTextController {

	final AutoHideSoftInputEditView editView;
	final PostDraft postDraft;

	public CommunityTextController(AutoHideSoftInputEditView editView, PostDraft postDraft) {
		this.editView = editView;
		this.postDraft = postDraft;
	}

	public void bindListener() {
		// A draft with no text leaves the view as it is.
		if (postDraft.getPostText() != null) {
			editView.setText(postDraft.getPostText());
		}
		// The watcher is added after setText, so filling the view from the draft does not write
		// the same text back to it.
		editView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The whole text is stored on each change, so the draft always holds the field's
				// current content, not just the latest edit.
				postDraft.setPostText(s.toString());
			}
		});
	}
}
