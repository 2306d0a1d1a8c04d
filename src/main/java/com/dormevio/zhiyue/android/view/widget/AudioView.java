package com.dormevio.zhiyue.android.view.widget;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;

import java.io.File;

/**
 * The player of a voice comment in a list row: play, pause and continue buttons, a progress bar
 * while the audio downloads, and its length. The row's view holder sets the views.
 */
public class AudioView {

	protected View root;
	protected ImageView playButton;
	protected ImageView pauseButton;
	protected ImageView continueButton;
	protected TextView audioSecond;
	protected ProgressBar progressBar;

	Animation playingAnimation;

	/** the pause button pulses while the audio plays */
	public void initDefaultAnimation(Activity activity) {
		playingAnimation = new AlphaAnimation(1f, 0.3f);
		playingAnimation.setDuration(600);
		playingAnimation.setRepeatMode(Animation.REVERSE);
		playingAnimation.setRepeatCount(Animation.INFINITE);
	}

	/** the length, in seconds */
	public void setAudioLength(long seconds) {
		audioSecond.setText(seconds + "\"");
	}

	/**
	 * Makes the buttons play the audio: the file at localPath, or else the audio of the id
	 * fetched from the server. autoPlay starts it at once.
	 */
	public void registePlayEvent(final Activity activity, final AudioPlayMap players, final String localPath,
			final String audioId, boolean autoPlay) {
		if (players.isPlaying(audioId)) {
			showPlaying();
		} else if (players.isPaused(audioId)) {
			showPaused();
		} else {
			showStopped();
		}
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(activity, players, localPath, audioId);
			}
		});
		pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				players.pause(audioId);
				showPaused();
			}
		});
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				players.resume(audioId);
				showPlaying();
			}
		});
		if (autoPlay) {
			play(activity, players, localPath, audioId);
		}
	}

	void play(final Activity activity, final AudioPlayMap players, String localPath, final String audioId) {
		if (localPath != null) {
			start(activity, players, audioId, localPath);
			return;
		}
		playButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... params) {
				try {
					return ((ZhiyueApplication) activity.getApplication()).getZhiyueModel().getAudio(audioId);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(File file) {
				progressBar.setVisibility(View.GONE);
				if (file == null) {
					showStopped();
					Notice.notice(activity, "语音下载失败");
				} else {
					start(activity, players, audioId, file.getAbsolutePath());
				}
			}
		}.execute();
	}

	void start(Activity activity, AudioPlayMap players, String audioId, String path) {
		try {
			players.play(audioId, path, new Runnable() {
				@Override
				public void run() {
					showStopped();
				}
			});
			showPlaying();
		} catch (Exception e) {
			showStopped();
			Notice.notice(activity, "语音播放失败");
		}
	}

	/** back to the play button, as when the audio is not playing */
	public void showStopped() {
		show(playButton);
	}

	void showPlaying() {
		show(pauseButton);
		if (playingAnimation != null) {
			pauseButton.startAnimation(playingAnimation);
		}
	}

	void showPaused() {
		show(continueButton);
	}

	private void show(View button) {
		pauseButton.clearAnimation();
		playButton.setVisibility(button == playButton ? View.VISIBLE : View.GONE);
		pauseButton.setVisibility(button == pauseButton ? View.VISIBLE : View.GONE);
		continueButton.setVisibility(button == continueButton ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(View.GONE);
	}
}
