/*
 * Records microphone audio to a file path fixed at construction, holding at most one MediaRecorder
 * at a time. startRecording first releases any earlier recorder, then sets up mono 8 kHz AMR
 * narrowband audio in an MPEG-4 container, stopped by the platform after 60 seconds. Setup
 * failures, recorder errors and the time limit are reported through the optional Listener rather
 * than thrown. Durations are counted in tenths of a second, and formatSecond turns them into whole
 * seconds, rounding up.
 */
package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaRecorder;

import com.dormevio.zhiyue.android.utils.Log;

public class AudioRecorder {

	/**
	 * Measured in tenths of a second, so 600 is 60 seconds, matching setMaxDuration(60000) ms.
	 */
	private static final int MAX_AUDIO_LEN = 600;

	public static final String RECORD_TYPE = "m4a";

	public interface Listener {
		/**
		 * 录音到达最大时长时
		 */
		public void onDurationReached();

		/**
		 * 录音发生错误时
		 */
		public void onError(String message);
	}

	protected String mFileName = null;

	private MediaRecorder mRecorder = null;
	private Listener listener;

	private long startTime;
	private long stopTime;

	public AudioRecorder(String filePath) {
		mFileName = filePath;
	}

	public String getCurFileName() {
		return mFileName;
	}

	public AudioRecorder setListener(Listener listener) {
		this.listener = listener;
		return this;
	}

	public void startRecording() {
		try {
			// Stopping first means calling start twice never leaves an old recorder unreleased. It
			// also updates stopTime.
			stopRecording();

			startTime = System.currentTimeMillis();

			mRecorder = new MediaRecorder();
			// MediaRecorder needs the source, then the output format, then the encoder, all before
			// prepare. Moving these calls breaks setup.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setOutputFile(mFileName);
			mRecorder.setAudioSamplingRate(8000);
			mRecorder.setAudioChannels(1);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setMaxDuration(60000);
			mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				public void onInfo(MediaRecorder mr, int what, int extra) {
					// The listener is read when the callback fires, so setting it after start
					// still works.
					if (listener != null) {
						if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
							listener.onDurationReached();
						}
					}
				}
			});
			mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				public void onError(MediaRecorder mr, int what, int extra) {
					if (listener != null) {
						listener.onError("录音程序中断, code:" + what);
					}
				}
			});
			mRecorder.prepare();
			mRecorder.start();
		}
		catch (Exception e) {
			if (listener != null) {
				listener.onError("录音出错, exception:" + e.getMessage());
			}
		}
	}

	public boolean stopRecording() {
		// Returns true when there was no recorder to stop. It returns false when stop throws, for
		// example when too little audio was captured. Either way the finally block releases the
		// recorder.
		boolean hasSavedAudio = true;
		try {
			if (mRecorder != null) {
				mRecorder.stop();
			}
		} catch (Exception e) {
			Log.e("recorder", "try to stop encounter error");
			hasSavedAudio = false;
		} finally {
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
				stopTime = System.currentTimeMillis();
			}
		}

		return hasSavedAudio;
	}

	public long getDuration() {
		// While recording this measures up to now, otherwise up to the last stop. For example,
		// 12,345 ms gives 123 tenths.
		long end = mRecorder != null ? System.currentTimeMillis() : stopTime;
		long dur = (end - startTime) / 100;

		return Math.min(dur, MAX_AUDIO_LEN);
	}

	/**
	 * 将以0.1秒为单位的时长格式化为秒，不足一秒的部分向上取整
	 * 
	 * @return
	 */
	public static long formatSecond(long duration) {
		// For example, 123 gives 12 with a remainder of 3, so 13. 120 gives exactly 12.
		long seconds = duration / 10;
		if (duration % 10 != 0) {
			seconds++;
		}
		return seconds;
	}
}
