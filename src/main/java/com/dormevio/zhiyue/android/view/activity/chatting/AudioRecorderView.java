/*
 * Runs a hold-to-talk button that records audio. A press starts an AudioRecorder writing to a file
 * under the given directory, named by the current time, and shows a recording overlay whose
 * seconds counter ticks once a second. Dragging up or down past a limit swaps in a cancel overlay.
 * Releasing stops the recorder and passes the file path and duration to the poster, unless the
 * finger ends past the limit. The state of one recording lives in fields of the touch listener, so
 * presses do nothing until registRecordingEvent has been called. show and hide only toggle the
 * root view.
 */
package com.dormevio.zhiyue.android.view.activity.chatting;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import java.io.File;

public class AudioRecorderView {
	final View root;
	final ImageView switch2KeyBoard;
	final Button recordPressButton;
	final View recordingAnimatView;
	final View recordingCancelView;
	
	public interface AudioMessagePoster {
		public void post(String localFilePath, int duration);
	}
	
	public AudioRecorderView(View root, View recordingAnimatView, View recordingCancelView) {
		this.root = root;
		this.switch2KeyBoard = (ImageView) root.findViewById(R.id.btn_switch_to_keyboard);
		this.recordPressButton = (Button) root.findViewById(R.id.btn_record);
		this.recordingAnimatView = recordingAnimatView;
		this.recordingCancelView = recordingCancelView;
	}
	
	/**
	 * Loaded lazily on the first registration and reused after that, so calling
	 * registRecordingEvent again does not reload the fade-in.
	 */
	Animation animShow;
	
	
	public void registRecordingEvent(final Context context, final User user, final File audioDir, final AudioMessagePoster poster) {
		if (animShow == null) {
			animShow = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		}
		
		recordPressButton.setOnTouchListener(new View.OnTouchListener() {
			AudioRecorder audioRecorder;
			String recordingAudioFile;
			// Set true by onStopRecord; the per-second tick chain in updateSeconds checks it
			// before it schedules the next tick.
			boolean stoped;
			float yLastDown;
			// Vertical distance in pixels from the press point past which a release discards the
			// clip. For example, a press at y=400 that moves to y=240 is 160 away, which is more
			// than 150, so the cancel overlay shows.
			final float yDistanceLimit = 150;
			
			// Writes the count into both overlays, then schedules itself one second later with
			// count+1 until stoped is true. The no-arg Handler binds to the calling thread's
			// Looper.
			private void updateSeconds(final int duration) {
				((TextView) recordingAnimatView
						.findViewById(R.id.record_start_seconds)).setText(duration + "\"");
				((TextView) recordingCancelView
						.findViewById(R.id.record_cancel_seconds)).setText(duration + "\"");
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!stoped)  {
							updateSeconds(duration + 1);
						}
					}
				}, 1000);
			}
			
			private void onStartRecord(MotionEvent event) {
				recordPressButton.setText(R.string.hold_talking);
				updateSeconds(1);
				stoped = false;
				recordingAnimatView.setVisibility(View.VISIBLE);
				recordingAnimatView.startAnimation(animShow);
				yLastDown = event.getY();
				
				
				// The file name is the millisecond timestamp with no extension. The same path is
				// handed to the poster later.
				recordingAudioFile = audioDir + File.separator + System.currentTimeMillis();
				audioRecorder = new AudioRecorder(recordingAudioFile);
				audioRecorder.setListener(new AudioRecorder.Listener() {
					
					@Override
					public void onError(String errMsg) {
						Notice.notice(context, errMsg);
						recordingAnimatView.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public void onDurationReached() {
						Notice.notice(context, "达到最大录音长度60s");
						// Passes isTimeUp as true so the clip is posted wherever the finger is.
						// The null event is never read, because the isTimeUp check short-circuits
						// first.
						onStopRecord(true, null);
					}
				});
				audioRecorder.startRecording();
			}
			
			// Returns false for a null event, because the getY failure is caught and the null
			// check fails. Otherwise it compares the absolute vertical distance from the last
			// press with yDistanceLimit.
			private boolean isMoveToCancel(MotionEvent event) {
				float y = 0;
				try {
					y = event.getY();
				} catch(Exception e) {}
				return event != null && Math.abs(y - yLastDown) > yDistanceLimit;
			}
			
			private void onMoved(MotionEvent event) {
				if (isMoveToCancel(event)) {
					recordingAnimatView.setVisibility(View.INVISIBLE);
					recordingCancelView.setVisibility(View.VISIBLE);
				} else {
					recordingAnimatView.setVisibility(View.VISIBLE);
					recordingCancelView.setVisibility(View.INVISIBLE);
				}
			}
			
			private void onStopRecord(boolean isTimeUp, MotionEvent event) {
				// No recording is active here, for example on the ACTION_UP after a blocked press,
				// or after a time-up stop already ran. That makes repeated stop calls harmless.
				if (audioRecorder == null) {
					return;
				}
				stoped = true;
				recordPressButton.setText(R.string.hold_to_talk);
				recordingAnimatView.setVisibility(View.INVISIBLE);
				recordingCancelView.setVisibility(View.INVISIBLE);
				// Duration is read before stopRecording. Clearing audioRecorder afterwards marks
				// the recording as finished.
				long duration = audioRecorder.getDuration();
				audioRecorder.stopRecording();
				audioRecorder = null;
				if (isTimeUp || !isMoveToCancel(event)) {
					if (poster != null) {
						poster.post(recordingAudioFile, (int)duration);
					}
				}
			}
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A recording starts only when checkBlocked returns false for this user.
					if (!VenderLoader.checkBlocked(user, context)) {
						onStartRecord(event);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					onMoved(event);
					break;
					
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					onStopRecord(false, event);
					break;
				default:
					break;
				}
				// Returning false lets the button's own touch handling run as well.
				return false;
			}
		});
	}
	
	public void show() {
		root.setVisibility(View.VISIBLE);
	}

	public void hide() {
		root.setVisibility(View.GONE);		
	}
	
	public void setSwitch2KeyBoardListener(View.OnClickListener listener) {
		switch2KeyBoard.setOnClickListener(listener);
	}
}
