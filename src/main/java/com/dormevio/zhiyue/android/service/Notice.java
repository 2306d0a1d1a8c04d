package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;

/**
 * The pushes of one kind shown as one notification: how many came, the last one, and the
 * notification's id that shows them now.
 */
public class Notice {

	// the notifications the app shows, one of each kind at a time
	public enum ShowType {
		ARTICLE, NEW_MESSAGE, SYSTEM_MESSAGE, COMMENT_REPLY, CONTRIB
	}

	final ShowType showType;
	int count;
	PushVO lastPush;
	int lastNoticeId;

	Notice(ShowType showType) {
		this.showType = showType;
	}

	void add(PushVO pushVO, int noticeId) {
		count++;
		lastPush = pushVO;
		lastNoticeId = noticeId;
	}

	public int getLastNoticeId() {
		return lastNoticeId;
	}

	public int getCount() {
		return count;
	}

	/** the push the notification opens: the last one */
	public PushVO megerToPush() {
		return lastPush;
	}

	/** the notification's text: the last push's, with how many came when more than one */
	public String formatMessage() {
		if (count <= 1) {
			return lastPush.getMsg();
		}
		return count + "条新消息：" + lastPush.getMsg();
	}
}
