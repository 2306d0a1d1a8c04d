package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The article CSS, one file under the configured root dir.
 */
public class CssStorage {

	static final String CSS_FILE = "article.css";

	final StorageConfig config;

	public CssStorage(StorageConfig config) {
		this.config = config;
	}

	/** The CSS file (it may not exist yet). */
	public File newFile() {
		return new File(config.getRootDir(), CSS_FILE);
	}

	public void storeCss(String css) throws IOException {
		OutputStream out = new FileOutputStream(newFile());
		try {
			out.write(css.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
