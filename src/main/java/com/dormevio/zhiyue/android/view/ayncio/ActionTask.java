package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

// TEMPORARY: replaced by issue 8's
public abstract class ActionTask {
	public interface ActionCallback {
		void onBegin();

		void handle(Exception e, ActionMessage message);
	}

	protected abstract ActionMessage query() throws Exception;

	public ActionTask setCallback(ActionCallback callback) {
		return this;
	}

	public void execute() {
	}
}
