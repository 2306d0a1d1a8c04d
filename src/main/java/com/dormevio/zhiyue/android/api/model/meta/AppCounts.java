package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.chatting.ChattingTask;
import com.dormevio.zhiyue.android.model.meta.personal.UserMessageCount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCounts {
	MyFeedback contrib;
	int contribNewCount;
	ChattingInfo mp;
	Map<String, Integer> tasks;
	// clipId -> update time of the clip's newest item
	Map<String, String> time;
	UserMessageCount user;

	public static class ChattingInfo {
		long time;
		// the conversations changed since the time asked about
		List<ChattingTask> changes;

		public long getTime() {
			return time;
		}

		public List<ChattingTask> getChanges() {
			return changes;
		}
	}

	public MyFeedback getContrib() {
		return contrib;
	}

	public int getContribNewCount() {
		return contribNewCount;
	}

	public ChattingInfo getMp() {
		return mp;
	}

	public Map<String, Integer> getTasks() {
		return tasks;
	}

	public Map<String, String> getTime() {
		return time;
	}

	public UserMessageCount getUser() {
		return user;
	}

	// the clips whose update time differs from the one in old, with their new time
	public Map<String, String> clipModified(AppCounts old) {
		Map<String, String> modified = new HashMap<String, String>();
		if (time != null) {
			for (Map.Entry<String, String> entry : time.entrySet()) {
				String oldTime = old.time == null ? null : old.time.get(entry.getKey());
				if (entry.getValue() != null && !entry.getValue().equals(oldTime)) {
					modified.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return modified;
	}
}
