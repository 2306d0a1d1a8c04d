package com.dormevio.zhiyue.android.view.activity.chatting;

import android.app.Activity;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

/**
 * Opens the chat an event attached to the main frame asks for (the conversation whose task id is the
 * context, or the app's chat), once the user is known not to be anonymous; an anonymous user logs in
 * first, for requestLoginForChat. requestVipCenter and requestContrib are the frame's request codes of
 * the user centre and the posts, which such events open through the frame itself.
 */
public class AttachedVenderCheckCallback implements VenderLoader.AnonymousCheckCallback2 {

	final Activity activity;
	final int requestLoginForChat;

	public AttachedVenderCheckCallback(Activity activity, int requestLoginForChat, int requestVipCenter,
			int requestContrib) {
		this.activity = activity;
		this.requestLoginForChat = requestLoginForChat;
	}

	@Override
	public void onNotAnonymous(Object context) {
		ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
		String title = application.getZhiyueModel().getAppClips() == null ? null : application.getZhiyueModel()
				.getAppClips().getChattingTitle();
		if (application.isMpList()) {
			ChattingActivityFactory.startChattingList(activity, title, (String) context);
		} else {
			ChattingActivityFactory.startChatting(activity, title, "0");
		}
	}

	@Override
	public int getAnonymousRequestCode(Object callbackContext) {
		return requestLoginForChat;
	}
}
