package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;

import java.util.EnumMap;
import java.util.Map;

/**
 * The notices shown, by kind: a push of a kind already shown joins its notice.
 */
public class NoticeManager {

	final Map<Notice.ShowType, Notice> notices = new EnumMap<Notice.ShowType, Notice>(Notice.ShowType.class);

	public static Notice.ShowType getNoticeShowType(NoticeType type) {
		switch (type) {
		case ARTICLE:
			return Notice.ShowType.ARTICLE;
		case CHATTING:
		case GROUP_CHATTING_MESSAGE:
			return Notice.ShowType.NEW_MESSAGE;
		case SYSTEM_COMMENT_REPLY:
			return Notice.ShowType.COMMENT_REPLY;
		case CONTRIB:
			return Notice.ShowType.CONTRIB;
		default:
			return Notice.ShowType.SYSTEM_MESSAGE;
		}
	}

	/** the notice the push would join, null when none of its kind is shown */
	public synchronized Notice get(PushVO pushVO) {
		return notices.get(showType(pushVO));
	}

	/** the push joins the notice of its kind, now shown as noticeId */
	public synchronized Notice add(PushVO pushVO, int noticeId) {
		Notice.ShowType showType = showType(pushVO);
		Notice notice = notices.get(showType);
		if (notice == null) {
			notice = new Notice(showType);
			notices.put(showType, notice);
		}
		notice.add(pushVO, noticeId);
		return notice;
	}

	/** the notices were seen: the next push starts anew */
	public synchronized void clear() {
		notices.clear();
	}

	private static Notice.ShowType showType(PushVO pushVO) {
		return getNoticeShowType(NoticeType.getNoticeType(pushVO.getType()));
	}
}
