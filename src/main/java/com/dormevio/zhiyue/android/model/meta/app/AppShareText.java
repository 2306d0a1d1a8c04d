/*
 * The texts used to share the app on each channel: an email title and body, an SMS, a weibo post
 * and a link, all read-only.
 */
package com.dormevio.zhiyue.android.model.meta.app;

/**
 * 分享应用时各渠道用的文字
 */
public class AppShareText {
	Email email;
	String sms;
	String weibo;
	String url;

	public static class Email {
		String title;
		String body;

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}
	}

	public Email getEmail() {
		return email;
	}

	public String getSms() {
		return sms;
	}

	public String getWeibo() {
		return weibo;
	}

	public String getUrl() {
		return url;
	}
}
