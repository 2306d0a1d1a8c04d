package com.dormevio.zhiyue.android.api.model.meta;

/**
 * The answer to an SMS code request: result 0 when sent. Where a server sends message and verify
 * (the MD5 of code + message), the app checks the code itself; else it asks the server. upInfo,
 * when present, is the SMS the user may send up instead (its text, and the number to send it to).
 */
public class VoSendSmsResult {
	int result;
	String message;
	String verify;
	UpInfo upInfo;

	public static class UpInfo {
		String msg;
		String to;

		public String getMsg() {
			return msg;
		}

		public String getTo() {
			return to;
		}
	}

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getVerify() {
		return verify;
	}

	public UpInfo getUpInfo() {
		return upInfo;
	}
}
