/*
 * Gives each provider one read path: excute chooses, by ExcuteType, whether the cached file, the
 * network or both supply a body, which the provider's Parser turns into an object. A fetched body
 * is cached verbatim under cacheDir/folder/key only after it parses, so a response the parser
 * rejects never replaces the cached file. A null key turns caching off for that call. Subclasses
 * supply the folder, the Remote fetch and the Parser, and build file names with key and firstPage.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.IOUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpException;

/**
 * Local cache vs. remote fetch, shared by the providers: each cached content
 * is the raw server body, one file per key under cacheDir/&lt;folder&gt;.
 */
public abstract class ContentProviderTemplateMethod {

	public enum ExcuteType {
		LOCAL, LOCAL_FIRST, REMOTE, REMOTE_FIRST
	}

	/** Handed through by the callers of the providers. */
	public static class ExcuteTrace {
	}

	interface Remote {
		String fetch() throws HttpException, DataParserException;
	}

	interface Parser<T> {
		T parse(String content) throws DataParserException;
	}

	final SystemManagers systemManagers;
	final String folder;

	ContentProviderTemplateMethod(SystemManagers systemManagers, String folder) {
		this.systemManagers = systemManagers;
		this.folder = folder;
	}

	/**
	 * key == null: the content is not cached (e.g. a page after the first),
	 * LOCAL then gives null and the remote body is not stored.
	 */
	<T> T excute(ExcuteType excuteType, String key,
			Remote remote, Parser<T> parser) throws NetworkUnusableException,
			HttpException, DataParserException, IOException {
		// LOCAL never touches the network, and LOCAL_FIRST fetches only on a cache miss; REMOTE
		// has no case of its own and falls through to default, which fetches and stores.
		switch (excuteType) {
		case LOCAL:
			return local(key, parser);
		case LOCAL_FIRST: {
			T meta = local(key, parser);
			return (meta != null) ? meta : remote(key, remote, parser);
		}
		case REMOTE_FIRST: {
			T meta;
			// Only network and HTTP failures fall back to the cache; a parse or file error from
			// remote is thrown at once. With no cached copy, the original exception is rethrown.
			try {
				meta = remote(key, remote, parser);
			} catch (NetworkUnusableException | HttpException e) {
				meta = local(key, parser);
				if (meta == null) {
					throw e;
				}
				return meta;
			}
			// An empty server body (null result) also falls back to the cached copy.
			return (meta != null) ? meta : local(key, parser);
		}
		default:
			return remote(key, remote, parser);
		}
	}

	<T> T local(String key, Parser<T> parser)
			throws IOException, DataParserException {
		String content = read(key);
		if (content == null) {
			return null;
		}
		return parser.parse(content);
	}

	<T> T remote(String key, Remote remote, Parser<T> parser)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		checkNetwork();
		String content = remote.fetch();
		// An empty body yields null and leaves any cached file as it was.
		if (content == null || content.length() == 0) {
			return null;
		}
		T meta = parser.parse(content);
		// Stored after parsing, so only bodies the parser accepted reach the cache; a null key
		// skips the write.
		store(key, content);
		return meta;
	}

	void checkNetwork() throws NetworkUnusableException {
		if (!systemManagers.netWorkable()) {
			throw new NetworkUnusableException("network unusable");
		}
	}

	File getRootDir() {
		return new File(systemManagers.getAppCacheDir(), folder);
	}

	String read(String key) throws IOException {
		if (key == null) {
			return null;
		}
		File file = new File(getRootDir(), key);
		// A missing file or folder is a cache miss, not an error.
		if (!file.isFile()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		try {
			return IOUtils.toString(in, "UTF-8");
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	void store(String key, String content) throws IOException {
		if (key == null) {
			return;
		}
		File rootDir = getRootDir();
		// Creates the folder on first write; the FileOutputStream then replaces any older file in
		// full.
		rootDir.mkdirs();
		OutputStream out = new FileOutputStream(new File(rootDir, key));
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	void storeJson(String key, Object meta) throws JsonFormaterException,
			IOException {
		store(key, JsonWriter.writeValue(meta));
	}

	void remove(String key) {
		new File(getRootDir(), key).delete();
	}

	static <T> Parser<T> json(final Class<T> type) {
		// Uses the static JsonParser.getValueEx rather than a MetaParser instance.
		return content -> JsonParser.getValueEx(content, type);
	}

	/** File name made of the parts (null parts left empty). */
	static String key(String... parts) {
		// For example, key("page", "u1", null, "t3") gives page_u1__t3, because a null part still
		// gets its separator.
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				key.append('_');
			}
			if (parts[i] != null) {
				key.append(parts[i]);
			}
		}
		return key.toString();
	}

	/** Only the first page of a list is cached. */
	static boolean firstPage(String offset) {
		// A blank offset or "0" counts as the first page; "20" does not, so that page is not
		// cached.
		return StringUtils.isBlank(offset) || "0".equals(offset);
	}
}
