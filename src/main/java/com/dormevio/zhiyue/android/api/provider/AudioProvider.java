/*
 * Keeps comment audio as local files in the audio cache folder, downloading a missing one through
 * ZhiyueService under its audio id, and passes uploads straight to the service. It uses the base
 * class only for the folder, not the excute template, because the content is a binary stream
 * rather than a JSON body.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.CommentBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpException;

/**
 * Comment audio: downloads are kept in cacheDir/audio, one file per audio id.
 */
public class AudioProvider extends ContentProviderTemplateMethod {

	private static final String LOG_TAG = AudioProvider.class.getName();

	final ZhiyueService zhiyueService;

	public AudioProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "audio");
		this.zhiyueService = zhiyueService;
	}

	/** The local audio file, downloaded first if needed; null if it can't be had. */
	public File getAudioFile(String audioId) throws HttpException {
		File rootDir = getRootDir();
		File file = new File(rootDir, audioId);
		// A zero-length file counts as missing and is downloaded again.
		if (file.isFile() && file.length() > 0) {
			return file;
		}
		rootDir.mkdirs();
		// Writing under a .tmp name and renaming only on success keeps a partial download from
		// ever sitting under the real name.
		File download = new File(rootDir, audioId + ".tmp");
		boolean got = false;
		try {
			OutputStream out = new FileOutputStream(download);
			try {
				got = zhiyueService.getAudioStream(audioId, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "can't save audio " + audioId, e);
		}
		// If the service reports failure, the stream threw, or the rename fails, the temp file is
		// deleted and null is returned.
		if (got && download.renameTo(file)) {
			return file;
		}
		download.delete();
		return null;
	}

	public CommentBvo uploadAudioFile(String fileUrl, String type,
			String lenSecond, String articleId, String commentId, String text)
			throws HttpException, DataParserException {
		return zhiyueService.uploadAudio(fileUrl, type, lenSecond, articleId,
				commentId, text);
	}
}
