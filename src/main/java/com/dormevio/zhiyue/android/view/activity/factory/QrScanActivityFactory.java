package com.dormevio.zhiyue.android.view.activity.factory;

import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.view.activity.qrscan.QrScanActivity;

/**
 * Starts the QR scanner, and sorts what it read.
 */
public class QrScanActivityFactory {

	static final String URL = "url";
	static final String TITLE = "title";

	static final String COUPON = "coupon://";
	static final String ARTICLE = "article://";
	static final String APP = "app://";

	public enum QrType {
		// an address: opened in the in-app browser once the user agrees
		NORMAL_URL,
		// any other text: looked up under the scanner's url base
		NOT_URL,
		// article://<articleId>
		ARTICLE,
		// app://<appId>, a region's app, when the app runs region apps
		APP,
		// coupon://<number>, the code of a coupon a user has taken
		COUPON
	}

	public static class QrMeta {
		final QrType type;
		final String meta;

		QrMeta(QrType type, String meta) {
			this.type = type;
			this.meta = meta;
		}

		public QrType getType() {
			return type;
		}

		/** the address, the text, or the id or number after the scheme */
		public String getMeta() {
			return meta;
		}
	}

	/**
	 * @param url
	 *            what unknown texts are appended to, null for the app's own
	 */
	public static void start(Context context, String url, String title) {
		Intent intent = new Intent(context, QrScanActivity.class);
		intent.putExtra(URL, url);
		intent.putExtra(TITLE, title);
		context.startActivity(intent);
	}

	public static String getTitle(Intent intent) {
		return intent.getStringExtra(TITLE);
	}

	public static String getUrlBase(Intent intent) {
		return intent.getStringExtra(URL);
	}

	public static QrMeta parseQrMeta(String data, boolean supportApp) {
		String text = data == null ? "" : data.trim();
		String lower = text.toLowerCase();
		if (lower.startsWith(COUPON) && text.length() > COUPON.length()) {
			return new QrMeta(QrType.COUPON, text.substring(COUPON.length()));
		}
		if (lower.startsWith(ARTICLE) && text.length() > ARTICLE.length()) {
			return new QrMeta(QrType.ARTICLE, text.substring(ARTICLE.length()));
		}
		if (supportApp && lower.startsWith(APP) && text.length() > APP.length()) {
			return new QrMeta(QrType.APP, text.substring(APP.length()));
		}
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return new QrMeta(QrType.NORMAL_URL, text);
		}
		return new QrMeta(QrType.NOT_URL, text);
	}
}
