package com.dormevio.zhiyue.android.api.io.disk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Appends usage-log lines to &lt;timeStamp&gt;.log in a dir, timeStamp being
 * the creation time of the file in seconds. A line is the event time in
 * seconds and the five fields, separated by commas.
 */
public class LoggerWriter {

	static final String SUFFIX = ".log";

	final File file;
	final long timeStamp;
	final Writer writer;
	int lineCount;
	boolean closed;

	public LoggerWriter(File dir) throws IOException {
		long now = System.currentTimeMillis() / 1000;
		while (new File(dir, now + SUFFIX).exists()) {
			now++;
		}
		timeStamp = now;
		file = new File(dir, timeStamp + SUFFIX);
		writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
	}

	/** The time stamp a log file carries in its name, 0 if it isn't a log file. */
	public static long getTimeStamp(File file) {
		String name = file.getName();
		if (!name.endsWith(SUFFIX)) {
			return 0;
		}
		try {
			return Long.parseLong(name.substring(0, name.length() - SUFFIX.length()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void write(String type, String action, String id,
			String target, String result) throws IOException {
		if (closed) {
			throw new IllegalStateException("log file closed: " + file);
		}
		writer.write(System.currentTimeMillis() / 1000 + "," + field(type)
				+ "," + field(action) + "," + field(id) + "," + field(target)
				+ "," + field(result) + "\n");
		writer.flush();
		lineCount++;
	}

	public void close() throws IOException {
		closed = true;
		writer.close();
	}

	public File getFile() {
		return file;
	}

	public int getLineCount() {
		return lineCount;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	static String field(String value) {
		return (value == null) ? "" : value;
	}
}
