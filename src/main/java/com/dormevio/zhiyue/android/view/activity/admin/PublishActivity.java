/*
 * Runs the publish screen from its intent: onCreate reads the column and tag extras, then
 * readDraft fills the fields from whichever draft extra is present, and only then decides whether
 * the column spinner is shown. The send button checks the title and the column on the UI thread,
 * then posts or updates the article on an AsyncTask and handles its result back on the UI thread.
 * The sending flag is set before the task starts and cleared in onPostExecute, and it is shared by
 * the button and the result handler to keep one send at a time.
 */
package com.dormevio.zhiyue.android.view.activity.admin;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ArticlePostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.service.draft.DraftImageUploadHelper;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes an article to a column from the draft PublishActivityFactory hands over: its title and
 * text, and its images (the local ones uploaded first). With no clipId given, the user picks the
 * column. A draft with an itemId edits that article: its title and text.
 */
public class PublishActivity extends FrameActivity implements FrameActivity.FrameHeader2btn {

	static final String TAG = "PublishActivity";

	EditText title;
	EditText text;
	Spinner clipSpinner;
	// the columns in the spinner, after its first line (the prompt)
	List<ClipMeta> clips = new ArrayList<ClipMeta>();
	/**
	 * From the intent, or replaced by an article post draft's own non-blank column; blank means
	 * the user picks from the spinner.
	 */
	String clipId;
	/**
	 * Handed to postArticle only; an edit does not send it.
	 */
	String tagId;
	// the article edited (MoreDialog's 编辑), null for a new one
	String itemId;
	// the draft's images: to upload (a tougao), or on the server already (a community post)
	List<ImageDraftImpl> draftImages;
	List<ImageInfo> postImages;
	/**
	 * True from the start of a send until its result arrives, so a second tap does nothing
	 * meanwhile.
	 */
	boolean sending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin_publish);
		initHeader2BtnSP(R.string.admin_publish_title, R.drawable.ico_arrowleft, R.string.admin_publish_send);
		title = (EditText) findViewById(R.id.publish_title);
		text = (EditText) findViewById(R.id.publish_text);
		clipSpinner = (Spinner) findViewById(R.id.publish_clip);
		clipId = getIntent().getStringExtra(PublishActivityFactory.CLIP_ID);
		tagId = getIntent().getStringExtra(PublishActivityFactory.TAG_ID);
		// The draft is read before the column check below, so a post draft carrying a column hides
		// the spinner.
		readDraft();
		if (StringUtils.isBlank(clipId)) {
			initClipSpinner();
		} else {
			clipSpinner.setVisibility(View.GONE);
		}
	}

	private void readDraft() {
		// Only the first extra found is read, in the order tougao, post, article; a draft that
		// fails to parse is logged and leaves the fields as far as they got.
		try {
			String json;
			if ((json = getIntent().getStringExtra(PublishActivityFactory.TOUGAO_DRAFT)) != null) {
				TougaoDraft draft = JsonParser.getValueEx(json, TougaoDraft.class);
				title.setText(draft.getTitle());
				text.setText(draft.getPostText());
				draftImages = draft.getImages();
				itemId = draft.getItemId();
			} else if ((json = getIntent().getStringExtra(PublishActivityFactory.ARTICLE_POST_DRAFT)) != null) {
				ArticlePostDraft draft = JsonParser.getValueEx(json, ArticlePostDraft.class);
				title.setText(draft.getTitle());
				text.setText(draft.getPostText());
				postImages = draft.getImages();
				if (StringUtils.isNotBlank(draft.getClipId())) {
					clipId = draft.getClipId();
				}
			} else if ((json = getIntent().getStringExtra(PublishActivityFactory.ARTICLE_DRAFT)) != null) {
				text.setText(JsonParser.getValueEx(json, ArticleDraft.class).getPostText());
			}
		} catch (Exception e) {
			Log.e(TAG, "bad draft", e);
		}
	}

	// the normal columns of the app, under a first line asking to pick one
	private void initClipSpinner() {
		List<String> names = new ArrayList<String>();
		names.add(getString(R.string.admin_publish_pick_clip));
		ClipMetaList appClips = ((ZhiyueApplication) getApplication()).getZhiyueModel().getAppClips();
		if (appClips != null) {
			for (ClipMeta clip : appClips.dumpList()) {
				if (clip.getColumnType() == ClipMeta.ColumnType.normal) {
					clips.add(clip);
					names.add(clip.getName());
				}
			}
		}
		clipSpinner.setAdapter(new ClipSpinAdapter(this, android.R.layout.simple_spinner_item,
				names.toArray(new String[names.size()]), getLayoutInflater(), getResources(), clipSpinner, true));
	}

	@Override
	public void btnActionHeaderRight0(View view) {
		final String titleText = title.getText().toString();
		final String content = text.getText().toString();
		// Checks run in this order: title, then column, then the sending guard, so a rejected tap
		// never sets sending.
		if (StringUtils.isBlank(titleText)) {
			notice(R.string.admin_publish_no_title);
			return;
		}
		final String clip;
		if (StringUtils.isNotBlank(clipId)) {
			clip = clipId;
		} else if (clipSpinner.getSelectedItemPosition() > 0) {
			clip = clips.get(clipSpinner.getSelectedItemPosition() - 1).getId();
		} else {
			notice(R.string.admin_publish_pick_clip);
			return;
		}
		if (sending) {
			return;
		}
		sending = true;
		final ZhiyueModel model = ((ZhiyueApplication) getApplication()).getZhiyueModel();
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					// An edit sends only the title and text; the draft's images are not uploaded.
					if (StringUtils.isNotBlank(itemId)) {
						return model.updateArticle(itemId, titleText, content, null, null, null);
					}
					String images = "";
					if (draftImages != null) {
						DraftImageUploadHelper uploader = new DraftImageUploadHelper();
						// A non-null message means an upload failed; it becomes the task's result
						// and nothing is posted.
						ActionMessage failed = uploader.uploadAndGenSimpleText(model, draftImages);
						if (failed != null) {
							return failed;
						}
						images = uploader.imageText;
					} else if (postImages != null) {
						StringBuilder ids = new StringBuilder();
						for (ImageInfo image : postImages) {
							// Ids are joined with ';' and no trailing separator: ids 11 and 12
							// give 11;12.
							if (ids.length() > 0) {
								ids.append(';');
							}
							ids.append(image.getImageId());
						}
						images = ids.toString();
					}
					return model.postArticle(content, images, clip, titleText, null, null, null, 0, tagId);
				} catch (Exception e) {
					// An exception is returned, not thrown, so onPostExecute can tell it apart
					// from a server message and show it.
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				sending = false;
				if (result instanceof Exception) {
					Notice.noticeException(getActivity(), (Exception) result);
				} else if (((ActionMessage) result).getCode() == 0) {
					notice(R.string.admin_publish_done);
					finish();
				} else {
					Notice.notice(getActivity(), ((ActionMessage) result).getMessage());
				}
			}
		}.execute();
	}
}
