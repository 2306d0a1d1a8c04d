/*
 * Opens one conversation and sends into it. onCreate sends an anonymous user to the login screen
 * and ends. Otherwise it reads the id, name and type from the intent and builds a
 * ChattingListViewController, which owns the message list and posts every kind of message: typed
 * text, voice from AudioRecorderView, pictures from PictureDialogController and stickers from the
 * sticker grid. The keyboard row and the recorder swap places through two listeners. controller
 * stays null when onCreate returns early, so onResume, finish and onDestroy check it first.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.draft.ImageDraftImpl;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.view.activity.PictureDialogBuilder;
import com.dormevio.zhiyue.android.view.activity.PictureDialogController;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation with a user or a group: its messages (ChattingListViewController), and the
 * box that sends text, voice, pictures and stickers. Only a user who logged in chats.
 */
public class ChattingActivity extends ZhiyueActivity implements StickerGridFragment.OnStickerClickedListener {

	/**
	 * Request codes given to PictureDialogController for taking and picking a picture; their
	 * results come back through onActivityResult.
	 */
	static final int TAKE_PICTURE = 1;
	static final int PEEK_PICTURE = 2;

	ChattingListViewController controller;
	PictureDialogController pictureDialogController;
	AudioPlayMap audioPlayMap;
	ZhiyueApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting);
		application = (ZhiyueApplication) getApplication();
		ZhiyueModel model = application.getZhiyueModel();
		// An anonymous user gets a notice and the login screen, and this screen finishes. The
		// early return leaves controller and audioPlayMap null, which the later lifecycle methods
		// check.
		if (model.isUserAnonymous()) {
			notice(R.string.chatting_need_login);
			VipLoginActivity.start(this);
			finish();
			return;
		}
		Intent intent = getIntent();
		final String taskId = ChattingActivityFactory.getId(intent);
		String name = ChattingActivityFactory.getName(intent);
		int type = ChattingActivityFactory.getType(intent);
		// With no name in the intent (null or blank), the title comes from the kept conversation
		// list; taskName gives "" when no task has this id, so the title can be empty.
		if (StringUtils.isBlank(name)) {
			name = taskName(model, taskId);
		}
		((TextView) findViewById(R.id.header_title)).setText(name);
		findViewById(R.id.btn_header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		audioPlayMap = new AudioPlayMap();
		// The last argument is true only when the activity is rebuilt from saved state.
		controller = new ChattingListViewController(model.getUserId(), taskId, name, type, this,
				(ListView) findViewById(R.id.chatting_list), (TextView) findViewById(R.id.chatting_notice),
				(ProgressBar) findViewById(R.id.header_progress), audioPlayMap, savedInstanceState != null);

		final EditText text = (EditText) findViewById(R.id.chatting_text);
		findViewById(R.id.btn_chatting_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sending = text.getText().toString();
				// Blank text is refused with a notice and the box is left as it is; otherwise the
				// text is posted and the box emptied.
				if (StringUtils.isBlank(sending)) {
					notice(R.string.chatting_empty);
					return;
				}
				controller.postText(sending);
				text.setText("");
			}
		});

		pictureDialogController = new PictureDialogController(this, application.getSystemManager(), TAKE_PICTURE,
				PEEK_PICTURE);
		findViewById(R.id.btn_chatting_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PictureDialogBuilder(ChattingActivity.this, pictureDialogController).show(true, 1,
						new ArrayList<ImageDraftImpl>(0));
			}
		});

		final View keyboard = findViewById(R.id.chatting_keyboard);
		// The recorder works over the voice panel and the start and cancel recording layouts; each
		// finished recording's file path and duration go to controller.postAudio.
		final AudioRecorderView recorder = new AudioRecorderView(findViewById(R.id.chatting_voice),
				findViewById(R.id.lay_start_record), findViewById(R.id.lay_cancel_record));
		recorder.registRecordingEvent(this, model.getUser(), application.getSystemManager().getAppAudioDir(),
				new AudioRecorderView.AudioMessagePoster() {
					@Override
					public void post(String localFilePath, int duration) {
						controller.postAudio(localFilePath, duration);
					}
				});
		// This listener and the one on btn_switch_to_voice swap the keyboard row and the recorder,
		// so only one of them is shown after either tap.
		recorder.setSwitch2KeyBoardListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recorder.hide();
				keyboard.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.btn_switch_to_voice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyboard.setVisibility(View.GONE);
				recorder.show();
			}
		});
	}

	// the name the conversation list knows the conversation by
	private static String taskName(ZhiyueModel model, String taskId) {
		// A linear search over the current user's kept tasks; the first task whose id equals
		// taskId gives the name.
		for (ChattingTask task : model.getChattingMessageManagers().getManagers(model.getUserId())
				.getChattingTasks()) {
			if (task.getId().equals(taskId)) {
				return task.getName();
			}
		}
		return "";
	}

	@Override
	public void onStickerClicked(Sticker sticker) {
		controller.postSticker(sticker);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// controller is null when onCreate stopped for an anonymous user.
		if (controller != null) {
			controller.onActivityResume(application);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pushes of this conversation go to the notifications again
		application.setChattingWith(null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null list posts nothing. Otherwise each non-null picture is posted in list order, with
		// its path and rotation.
		List<ImageDraftImpl> pictures = pictureDialogController.onActivityResult(requestCode, resultCode, data);
		if (pictures != null) {
			for (ImageDraftImpl picture : pictures) {
				if (picture != null) {
					controller.postImage(picture.getPath(), picture.getRotate());
				}
			}
		}
	}

	@Override
	public void finish() {
		// The caller gets RESULT_OK only when the controller reports deleted messages; otherwise
		// the result is left unset.
		if (controller != null && controller.hasDeleted()) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// audioPlayMap is built just before controller, so once controller is non-null both can be
		// released.
		if (controller != null) {
			controller.stopChatting();
			audioPlayMap.recycle();
		}
		super.onDestroy();
	}
}
