package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The voice comments of a screen being played, by audio id: one plays at a time, and a
 * paused one goes on where it stopped.
 */
public class AudioPlayMap {

	final Map<String, MediaPlayer> players = new HashMap<String, MediaPlayer>();

	/** plays the file of the audio from its start, stopping any other; done runs when it ends */
	public void play(final String audioId, String path, final Runnable done) throws IOException {
		recycle();
		MediaPlayer player = new MediaPlayer();
		players.put(audioId, player);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop(audioId);
				done.run();
			}
		});
		try {
			player.setDataSource(path);
			player.prepare();
		} catch (IOException | RuntimeException e) {
			stop(audioId);
			throw e;
		}
		player.start();
	}

	public boolean isPlaying(String audioId) {
		MediaPlayer player = players.get(audioId);
		return player != null && player.isPlaying();
	}

	/** true when the audio is paused in its course */
	public boolean isPaused(String audioId) {
		MediaPlayer player = players.get(audioId);
		return player != null && !player.isPlaying();
	}

	public void pause(String audioId) {
		MediaPlayer player = players.get(audioId);
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void resume(String audioId) {
		MediaPlayer player = players.get(audioId);
		if (player != null && !player.isPlaying()) {
			player.start();
		}
	}

	public void stop(String audioId) {
		MediaPlayer player = players.remove(audioId);
		if (player != null) {
			player.release();
		}
	}

	/** stops and lets go of every player, as the screen goes away */
	public void recycle() {
		for (MediaPlayer player : players.values()) {
			player.release();
		}
		players.clear();
	}
}
