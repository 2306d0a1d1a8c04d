/*
 * Records user events as lines of enum ordinals through a LoggerWriter that writes to a "log"
 * folder in the app cache, and uploads finished log files with ZhiyueService. The constructor
 * opens a writer, starts a thread that uploads leftover older files, and schedules a daemon timer
 * that repeats every ten minutes. Every access to the writer goes through lock. An upload closes
 * the current writer, sends its file on a new thread and then opens a fresh writer with
 * swapWriter. A file that uploads with result 0 is deleted; a file that fails stays on disk for a
 * later legacy pass.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.LoggerWriter;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ResultMessage;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpException;

public class LoggerProvider {

	public enum Result {
		unkown, success
	}

	public enum Target {
		unkown, textmsg, email, weixin, weixinzone, qq, androidelse
	}

	public enum Action {
		unkown, start, end, suspend, resume, enter, exit, share
	}

	public enum Type {
		unkown, app, column, article
	}

	private final SystemManagers systemManagers;
	private final ZhiyueService zhiyueService;
	private LoggerWriter loggerWriter;

	final File rootDir;

	final Object lock = new Object();

	/**
	 * This is a daemon timer, so it does not keep the process alive. After close or
	 * stopBackgroundPost cancels it, calling startBackgroundPost again throws
	 * IllegalStateException.
	 */
	final Timer postTimer = new Timer("log-uploader", true);

	/**
	 * An upload is triggered once the current file holds more lines than this; for example, the
	 * 31st logged line starts a post.
	 */
	static final int MAX_CACHE_LOG_LINE = 30;

	public LoggerProvider(SystemManagers systemManagers, ZhiyueService zhiyueService) {
		this.systemManagers = systemManagers;
		this.zhiyueService = zhiyueService;

		rootDir = new File(systemManagers.getAppCacheDir(), "log");
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		// The writer is opened before the legacy pass, so getCurTimeStamp returns the new file's
		// timestamp and the file just opened is not treated as a leftover.
		swapWriter();
		tryPostLegacy();
		startBackgroundPost();
	}

	public void close() {
		stopBackgroundPost();
		synchronized (lock) {
			if (null != loggerWriter) {
				try {
					loggerWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void stopBackgroundPost() {
		if (null != postTimer) {
			postTimer.cancel();
		}
	}

	public void startBackgroundPost() {
		// 10 * 60 * 1000 = 600000 ms, so the first run comes after ten minutes and then repeats
		// every ten minutes.
		long delay = 10 * 60 * 1000;
		postTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				int lineCount;
				synchronized (lock) {
					if (loggerWriter == null) {
						return;
					}
					// Only the line count is read under the lock; both uploads run outside it, so
					// log calls are not blocked by network I/O.
					lineCount = loggerWriter.getLineCount();
				}
				try {
					tryPostLegacyImpl();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (lineCount > 0) {
					try {
						tryPost();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, delay, delay);
	}

	public void log(Type type, Action action, String article_id, Target target, Result result) {
		// Enums are stored as ordinal strings, for example Target.qq becomes "5", and a null
		// target or result stays null. type and action must not be null.
		String targetLabel = (null == target ? null : target.ordinal() + "");
		String resultLabel = (null == result ? null : result.ordinal() + "");
		int lineCount;
		synchronized (lock) {
			if (loggerWriter == null) {
				return;
			}
			try {
				loggerWriter.write(type.ordinal() + "", action.ordinal() + "", article_id, targetLabel, resultLabel);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			}
			lineCount = loggerWriter.getLineCount();
		}
		// The post is started after the lock is released, because post takes the same lock to
		// close the writer.
		if (lineCount > MAX_CACHE_LOG_LINE) {
			try {
				tryPost();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean tryPost() throws FileNotFoundException, HttpException, DataParserException {
		// post closes the writer and only starts the upload thread, so true means the thread was
		// started, not that the upload finished. swapWriter then opens a new file whatever the
		// outcome.
		boolean b = post();
		swapWriter();
		return b;
	}

	public void tryPostLegacy() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					tryPostLegacyImpl();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
	}

	private void tryPostLegacyImpl() throws FileNotFoundException, HttpException, DataParserException {
		File[] files = rootDir.listFiles();
		if (files != null) {
			long curTimeStamp = getCurTimeStamp();
			for (File file : files) {
				long timestamp = LoggerWriter.getTimeStamp(file);
				// A file counts as a leftover only if it has a positive timestamp older than the
				// current writer's, which excludes the file being written now.
				if (timestamp > 0 && timestamp < curTimeStamp) {
					if (file.length() > 0) {
						post(file, timestamp, false);
					} else {
						file.delete();
					}
				}

			}
		}
	}

	private long getCurTimeStamp() {
		long timeStamp;
		synchronized (lock) {
			if (loggerWriter != null) {
				timeStamp = loggerWriter.getTimeStamp();
			} else {
				// This fallback is in seconds, to match the unit of the writer timestamps it is
				// compared with.
				timeStamp = System.currentTimeMillis() / 1000;
			}
		}
		return timeStamp;
	}

	private boolean post() throws FileNotFoundException, HttpException, DataParserException {
		long timeStamp;
		File file;
		synchronized (lock) {
			if (loggerWriter == null) {
				// With no writer there is nothing to send, so it reports success.
				return true;
			}
			try {
				loggerWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			file = loggerWriter.getFile();
			timeStamp = loggerWriter.getTimeStamp();
		}
		return post(file, timeStamp, true);
	}

	private boolean post(final File file, final long timeStamp, boolean async) throws FileNotFoundException,
			DataParserException, HttpException {
		boolean post = false;
		// When offline it returns false and leaves the file on disk for a later legacy pass.
		if (!systemManagers.netWorkable()) {
			post = false;
		} else if (!async) {
			post = post(file, timeStamp);
		} else {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						post(file, timeStamp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(runnable).start();
			post = true;
		}
		return post;
	}

	private boolean post(File file, long timestamp) throws FileNotFoundException, DataParserException, HttpException {
		boolean post = false;
		FileInputStream fis = new FileInputStream(file.getAbsolutePath());
		// The file's timestamp is sent as a decimal string along with the file contents.
		ResultMessage resMsg = zhiyueService.postLog("0", timestamp + "", fis);
		if (null != resMsg && resMsg.getResult() == 0) {
			post = true;
		}
		if (post) {
			// Success also requires the delete to succeed, so an undeleted file will be uploaded
			// again by a later legacy pass.
			post = file.delete();
		}
		return post;
	}

	private void swapWriter() {
		synchronized (lock) {
			try {
				// If the constructor throws, loggerWriter keeps its previous writer, which may
				// already be closed by post.
				loggerWriter = new LoggerWriter(rootDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
