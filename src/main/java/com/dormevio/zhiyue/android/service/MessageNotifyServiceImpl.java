/*
 * Turns a raw push payload string into a reaction on the device. start parses the payload on a new
 * thread into a PushVO, checks its type and target app id, and addNotify routes it to an article,
 * chat/system or ban handler. Chat and system pushes are merged per group by NoticeManager in the
 * synchronized makeNotify, which cancels the previous merged notification before a new one is
 * posted. Posting paths check the user's switch and per-kind settings (needNofity) and the night
 * quiet-hours setting (isForbiddenNight). Most outcomes, including skips and failures, are
 * reported through UserClickCommiter with a result code.
 */
package com.dormevio.zhiyue.android.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VipLogout;
import com.dormevio.zhiyue.android.view.utils.notification.ZhiyueNotification;

import java.util.Calendar;

/**
 * 
 * 消息通知service
 * 
 */
public class MessageNotifyServiceImpl {

	private static final String TAG = "MessageNotifyServiceImpl";

	ZhiyueApplication application;
	/**
	 * Keeps the history of merged notices that makeNotify looks up and extends; clearHistory
	 * empties it.
	 */
	NoticeManager noticeManager;
	ArticleInfoLoader articleInfoLoader;
	NotificationManager mNotificationManager;
	UserSettings userSettings;

	/**
	 * Builds the article loader from the application's model and a fresh, empty notice history, so
	 * merging starts over with each new instance.
	 */
	public MessageNotifyServiceImpl(ZhiyueApplication application,
			UserSettings userSettings) {
		this.application = application;

		ZhiyueModel model = application.getZhiyueModel();
		articleInfoLoader = new ArticleInfoLoader(model);

		mNotificationManager = application.getSystemManager()
				.getNotificationManager();

		noticeManager = new NoticeManager();

		this.userSettings = userSettings;
	}

	/**
	 * After clearing, the next push of any group starts a new notice, so no old notification id is
	 * cancelled for it.
	 */
	public void clearHistory() {
		noticeManager.clear();
	}

	/**
	 * 判断是否在夜间情况
	 * 
	 * @return
	 */
	private boolean inNight() {
		// Night is 22:00 to 07:59 local time: hour 7 returns true, hour 8 returns false, hour 22
		// returns true.
		Calendar mCalendar = Calendar.getInstance();
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		if ((hour >= 0 && hour < 8) || (hour >= 22)) {
			return true;
		}
		return false;
	}

	/**
	 * Per-instance counter used as the Android notification id; the first accepted push gets 1.
	 */
	int noticeId = 0;

	/**
	 * 消息推送处理client 解析json 放入队列 生成notification
	 * 
	 * 异步生成通知
	 * 
	 * @param message
	 * 
	 */
	public void start(final String message) {
		// A null or blank message starts no thread and is reported as IGNORED_FOR_MESSAGE_NULL.
		if (StringUtils.isNotBlank(message)) {
			noticeId++;

			// The id is copied now, on the caller's thread, so this push keeps its own id even if
			// later pushes increment the field before the worker runs.
			final int currentNoticeId = noticeId;

			// Parsing, article loading and notification building all run on this worker thread,
			// not on the thread that called start.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						PushVO pushVO = JsonParser.getValue(
								JsonObjectMapper.getObjectMapper(), message,
								PushVO.class);
						if (pushVO != null) {

							NoticeType mNoticeType = NoticeType
									.getNoticeType(pushVO.getType());

							if (mNoticeType != null) {
								// The numeric pid becomes a string by concatenation; pushes that
								// inchargeAppId rejects are only reported as IGNORED_FOR_APPID.
								String pushAppId = pushVO.getPid() + "";
								AppPackage appPackage = application
										.getAppPackage();

								if (application.inchargeAppId(pushAppId)) {
									addNotify(
											application.getAppContext()
													.getContext(), mNoticeType,
											message, pushVO, appPackage,
											currentNoticeId);
								} else {
									new UserClickCommiter(application)
											.commitMessageNofity(
													pushVO.getCt()
															+ "_unknown",
													message,
													UserClickCommiter.MessageProcessResult.IGNORED_FOR_APPID);
								}
							} else {
								// Reached when the type code maps to no NoticeType.
								new UserClickCommiter(application)
										.commitMessageNofity(
												pushVO.getCt() + "_unknown",
												message,
												UserClickCommiter.MessageProcessResult.IGNORED_WRONG_TYPE);
							}
						} else {
							new UserClickCommiter(application)
									.commitMessageNofity(
											"unknown",
											message,
											UserClickCommiter.MessageProcessResult.FAIL_PARSE_MESSAGE);
						}
					} catch (Exception e) {
						// addNotify also runs inside this try, so an exception anywhere in
						// handling is reported as FAIL_PARSE_MESSAGE, not only a parse error.
						new UserClickCommiter(application)
								.commitMessageNofity(
										"unknown",
										message,
										UserClickCommiter.MessageProcessResult.FAIL_PARSE_MESSAGE);
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			new UserClickCommiter(application)
					.commitMessageNofity(
							"unknown",
							message,
							UserClickCommiter.MessageProcessResult.IGNORED_FOR_MESSAGE_NULL);
		}
	}

	/**
	 * 创建notice
	 * 
	 * @param mNoticeType
	 * @param message
	 * @param pushVO
	 * @param appPackage
	 * @param currentNoticeId
	 */
	private void addNotify(Context mContext, NoticeType mNoticeType,
			String message, PushVO pushVO, AppPackage appPackage,
			int currentNoticeId) {

		// ARTICLE fetches article content, five chat and system types go through the qmid path,
		// BAN logs the user out, and any other type is reported as unknown.
		switch (mNoticeType) {
		case ARTICLE:
			// 文章解析生成通知
			long aid = pushVO.getAid();
			makeArticleNotify(mContext, message, aid, pushVO, appPackage,
					currentNoticeId);
			break;
		case CHATTING:
		case SYSTEM_MESSAGE:
		case SYSTEM_COMMENT_REPLY:
		case CONTRIB:
		case GROUP_CHATTING_MESSAGE:
			makeQmidNotify(mContext, message, pushVO, appPackage, mNoticeType,
					currentNoticeId);
			break;
		case BAN:
			makeBanNotice(mContext, message, pushVO);
			break;
		// Covers NoticeType values that have no branch above.
		default:
			// 垃圾消息
			new UserClickCommiter(application).commitMessageNofity(
					pushVO.getCt() + "_unknown", message,
					UserClickCommiter.MessageProcessResult.IGNORED_WRONG_TYPE);
			break;
		}
	}

	/**
	 * Created with the looper of the thread that constructs this object, so the ban dialog runs
	 * there instead of on the push worker thread.
	 */
	Handler banHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Activity mActivity = application.getInUserActivity();
			if (mActivity != null) {
				Bundle mBundle = msg.getData();
				// The raw push JSON travels in the bundle under "MSG" and is parsed again here to
				// get the dialog title.
				String msgPush = mBundle.getString("MSG");
				try {
					PushVO pushVO = JsonParser.getValue(
							JsonObjectMapper.getObjectMapper(), msgPush,
							PushVO.class);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							application.getInUserActivity())
							.setTitle(pushVO.getMsg())
							.setPositiveButton(R.string.btn_close,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Pressing the close button opens the VIP login screen
											// on the activity that is in front at that moment.
											VipLoginActivity.start(application
													.getInUserActivity());
										}
									});
					AlertDialog mDialog = builder.create();
					// A tap outside the dialog does not close it, so the close button is the way
					// to the login screen.
					mDialog.setCanceledOnTouchOutside(false);
					mDialog.show();
				} catch (Exception e) {
				}

			}
			return false;
		}
	});

	/**
	 * 账户被禁处理
	 * 
	 * @param mContext
	 * @param message
	 * @param pushVO
	 */
	private void makeBanNotice(final Context mContext, final String message,
			PushVO pushVO) {
		// The dialog is only queued here; the logout below starts right away without waiting for
		// the user to see it.
		Bundle mBundle = new Bundle();
		mBundle.putString("MSG", message);
		Message mMessage = new Message();
		mMessage.setData(mBundle);
		banHander.sendMessage(mMessage);
		VipLogout mLogout = new VipLogout(mContext);
		mLogout.execute();
		new UserClickCommiter(application).commitMessageNofity(
				pushVO.getCt() + "_unknown", message,
				UserClickCommiter.MessageProcessResult.BAN_OK);
	}

	/**
	 * 新消息处理
	 * 
	 * @param context
	 * @param message
	 * @param pushVO
	 * @param appPackage
	 * @param currentNoticeId
	 */
	private void makeQmidNotify(Context context, String message,
			PushVO pushVO, AppPackage appPackage, NoticeType mNoticeType,
			int currentNoticeId) {
		// A push with qmid 0 is dropped without any report.
		if (pushVO.getQmid() != 0) {

			// Group chat never posts a system notification: it either refreshes the open chat or
			// wakes the message checker.
			if (mNoticeType == NoticeType.GROUP_CHATTING_MESSAGE) {
				String taskid = pushVO.getTaskid() + "";
				if (application.isChattingWith(taskid)) {
					// 在聊天页面,直接发消息回调
					application.onNewChattingMessage();

					new UserClickCommiter(application)
							.commitMessageNofity(
									pushVO.getCt() + "_" + pushVO.getTaskid(),
									message,
									UserClickCommiter.MessageProcessResult.PROCESSED_OK_ON_NEW_MESSAGE);

				} else {
					// 不在聊天页面,唤醒刷新
					application.wakeUpNewMessageChecker();

					new UserClickCommiter(application)
							.commitMessageNofity(
									pushVO.getCt() + "_" + pushVO.getTaskid(),
									message,
									UserClickCommiter.MessageProcessResult.PROCESSED_OK_WAKE_CHECKER);
				}
			} else {
				// Private chat notifies only when the app is not in use; otherwise it is reported
				// as IGNORED_FOR_INUSE.
				if (mNoticeType == NoticeType.CHATTING) {
					if (!application.isAppInUse()) {
						makeNotify(context, message, mNoticeType, pushVO,
								appPackage, currentNoticeId);
					} else {
						new UserClickCommiter(application).commitMessageNofity(
								pushVO.getCt() + "_" + pushVO.getTaskid(),
								message,
								UserClickCommiter.MessageProcessResult.IGNORED_FOR_INUSE);
					}
				} else {
					// When the app is not in use this builds a merged system notification; when it
					// is in use it shows an in-app notice.
					if (!application.isAppInUse()) {
						makeNotify(context, message, mNoticeType, pushVO,
								appPackage, currentNoticeId);
					} else {
						String userId = userSettings.getUserId();
						// Passing inuse=true makes needNofity reject any push whose show type is
						// NEW_MESSAGE.
						if (needNofity(pushVO, message, userId, mNoticeType,
								true)) {
							// With toNotification=false, quiet hours suppress the in-app notice
							// completely and isForbiddenNight reports
							// IGNORED_NOT_NEED_NOTIFY_NIGHT itself.
							if (!isForbiddenNight(pushVO, message, userId,
									false)) {
								ZhiyueNotification.notifyInApp(context,
										userSettings, mNoticeType,
										currentNoticeId, appPackage.getAppName());
								new UserClickCommiter(application)
										.commitMessageNofity(
												pushVO.getCt() + "_unknown",
												message,
												UserClickCommiter.MessageProcessResult.NOTIFICATION_INAPP);
							}
						}
					}

					/**
					 * refresh mostimportant message and unread system
					 * notification number
					 */
					application.wakeUpNewMessageChecker();
				}
			}
		}
	}

	/**
	 * 新文章处理
	 * 
	 * @param context
	 * @param message
	 * @param aid
	 * @param pushVO
	 * @param appPackage
	 * @param currentNoticeId
	 */
	private void makeArticleNotify(Context context, String message, long aid,
			PushVO pushVO, AppPackage appPackage, int currentNoticeId) {
		// With aid 0 the push is reported as ARTICLE_WRONG_ID but still reaches the notify step,
		// carrying a null article JSON.
		String articalJson = null;
		// 获取文章内容
		if (aid != 0) {
			// A null result abandons the push with ARTICLE_GET_FAIL.
			articalJson = articleInfoLoader.getArticleJson(aid + "");
			if (articalJson == null) {
				Log.i(TAG, "fetch json of :" + aid + " not found");

				// 获取文章信息失败,放弃该消息
				new UserClickCommiter(application).commitMessageNofity(
						pushVO.getCt() + "_" + aid, message,
						UserClickCommiter.MessageProcessResult.ARTICLE_GET_FAIL);
				return;
			}

			// The article JSON is stored in the push and the whole push is serialized again, so
			// the notification payload holds both.
			pushVO.setArticleContent(articalJson);

			// 文章json生成失败
			try {
				articalJson = JsonWriter.writeValue(pushVO);
			} catch (JsonFormaterException e) {
				e.printStackTrace();

				// At this point articalJson still holds the fetched article, so the report sends
				// the message followed by the article JSON.
				new UserClickCommiter(application).commitMessageNofity(
						pushVO.getCt() + "_" + aid,
						message + articalJson,
						UserClickCommiter.MessageProcessResult.ARTICLE_JSON_FAIL);
				return;
			}
		} else {
			new UserClickCommiter(application).commitMessageNofity(
					pushVO.getCt() + "_" + aid, message,
					UserClickCommiter.MessageProcessResult.ARTICLE_WRONG_ID);
		}

		// 文章生成合并通知处理
		String noticeShow = NoticeManager.getNoticeShowType(NoticeType.ARTICLE)
				.toString();

		String msg = pushVO.getMsg();
		makeNotify(context, pushVO, message, NoticeType.ARTICLE, noticeShow,
				articalJson, msg, appPackage, currentNoticeId);
	}

	/**
	 * 生成合并通知
	 * 
	 * @param context
	 * @param message
	 * @param noticeType
	 * @param pushVO
	 * @param appPackage
	 * @param currentNoticeId
	 */
	private synchronized void makeNotify(Context context, String message,
			NoticeType noticeType, PushVO pushVO, AppPackage appPackage,
			int currentNoticeId) {

		// Synchronized because each push gets its own thread; without the lock, two pushes of one
		// group could both read the same old notice before either adds to it.
		Notice.ShowType noticeShowType = NoticeManager.getNoticeShowType(noticeType);

		// The previous notice of this push's group must be read before add, so its last
		// notification id can be cancelled afterwards.
		Notice mOldNotice = noticeManager.get(pushVO);

		int oldNoticeId = -1;

		if (mOldNotice != null) {
			// 获取之前处理的pvo和noticeId
			oldNoticeId = mOldNotice.getLastNoticeId();
		}

		// add records currentNoticeId as the group's newest id, for the next push of the group to
		// cancel.
		Notice currentNotice = noticeManager.add(pushVO, currentNoticeId);

		assert (currentNotice != null);

		// The merged push combines the group's pushes and becomes the notification payload.
		PushVO megeredPushVo = currentNotice.megerToPush();

		String jsonFormated = null;

		// 转化pvo为json string
		try {
			jsonFormated = JsonWriter.writeValue(megeredPushVo);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
			new UserClickCommiter(application).commitMessageNofity(
					pushVO.getCt() + "_unknown", message,
					UserClickCommiter.MessageProcessResult.OTHER_JSON_FAIL);
			// add has already run, so a serialization failure leaves this id recorded while the
			// old notification stays shown.
			return;
		}

		String noticeShow = noticeShowType.toString();

		// 取消旧的合并通知显示
		if (oldNoticeId != -1) {
			// For example, pushes with ids 3 and 5 in one group: the second call cancels (tag, 3)
			// and then posts id 5 with the merged text.
			cancelNotice(context, oldNoticeId, noticeShow);
		}

		// 生成新的合并通知显示
		String msg = currentNotice.formatMessage();
		makeNotify(context, pushVO, message, noticeType, noticeShow,
				jsonFormated, msg, appPackage, currentNoticeId);
	}

	/**
	 * 取消之前的合并通知显示
	 * 
	 * @param context
	 * @param id
	 * @param tag
	 */
	private void cancelNotice(Context context, int id, String tag) {
		// NotificationManager.cancel removes only a notification posted with the same tag and id
		// pair.
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(tag, id);
	}

	/**
	 * 夜间免打扰处理
	 * 
	 * @param pushVO
	 * @param message
	 * @param id
	 * @param toNotification
	 * @return
	 */
	private boolean isForbiddenNight(PushVO pushVO, String message, String id,
			boolean toNotification) {
		// 非夜间,直接不免打扰
		boolean save = userSettings.getBoolNoticeSetting(id, "night", false);
		// Returns true only when the user's "night" setting, false by default, is on and inNight
		// holds.
		if (save && inNight()) {
			// The system notification path (true) still posts, flagged for night, and reports
			// NOTIFICATION_NIGHT itself; the in-app path (false) reports here and shows nothing.
			if (!toNotification) {
				new UserClickCommiter(
						application)
						.commitMessageNofity(
								pushVO.getCt() + "_unknown",
								message,
								UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY_NIGHT);
			}
			return true;
		}
		return false;
	}

	/**
	 * 是否需要通知
	 * 
	 * @param pushVO
	 * @param message
	 * @param userId
	 * @param noticeType
	 * @param inuse
	 *            是否在使用中
	 * @return
	 */
	private boolean needNofity(PushVO pushVO, String message, String userId,
			NoticeType noticeType, boolean inuse) {
		// 关闭触发通知,直接不触发
		boolean isNotify = userSettings.getBoolNoticeSetting(userId, "switch");
		// The master "switch" setting overrides the per-kind settings below.
		if (!isNotify) {
			new UserClickCommiter(
					application)
					.commitMessageNofity(
							pushVO.getCt() + "_unknown",
							message,
							UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);
			return false;
		}

		Notice.ShowType mNoticeShowType = NoticeManager.getNoticeShowType(noticeType);

		// Show types not listed here pass once the master switch is on.
		switch (mNoticeShowType) {
		case SYSTEM_MESSAGE:
			isNotify = userSettings.getBoolNoticeSetting(userId, "sys");
			if (!isNotify) {
				new UserClickCommiter(
						application)
						.commitMessageNofity(
								pushVO.getCt() + "_unknown",
								message,
								UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);
				return false;
			}
			break;
		case NEW_MESSAGE:
			// A NEW_MESSAGE push passes only when the app is not in use and "msg" is on; when it
			// is in use, it is always rejected.
			if (!inuse) {
				isNotify = userSettings.getBoolNoticeSetting(userId, "msg");
				if (!isNotify) {
					new UserClickCommiter(application)
							.commitMessageNofity(
									pushVO.getCt() + "_unknown",
									message,
									UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);
					return false;
				}
			} else {
				new UserClickCommiter(
						application)
						.commitMessageNofity(
								pushVO.getCt() + "_unknown",
								message,
								UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);
				return false;
			}
			break;
		case COMMENT_REPLY:
			isNotify = userSettings.getBoolNoticeSetting(userId, "reply");
			if (!isNotify) {
				new UserClickCommiter(
						application)
						.commitMessageNofity(
								pushVO.getCt() + "_unknown",
								message,
								UserClickCommiter.MessageProcessResult.IGNORED_NOT_NEED_NOTIFY);
				return false;
			}
			break;
		}
		return true;
	}

	/**
	 * 生成通知
	 * 
	 * @param context
	 * @param pushVO
	 * @param message
	 * @param noticeType
	 * @param noticeShowType
	 * @param articalJson
	 * @param msg
	 * @param appPackage
	 * @param currentNoticeId
	 */
	private void makeNotify(Context context, PushVO pushVO, String message,
			NoticeType noticeType, String noticeShowType, String articalJson,
			String msg, AppPackage appPackage, int currentNoticeId) {
		// Final step shared by the article path and the merged path; settings are checked per user
		// id.
		String id = userSettings.getUserId();

		if (needNofity(pushVO, message, id, noticeType, false)) {
			// Quiet hours do not block the post here; the flag is passed to
			// ZhiyueNotification.notify, which decides how to present it.
			boolean isForbiddenNight = isForbiddenNight(pushVO, message, id,
					true);
			ZhiyueNotification.notify(context, userSettings, noticeType,
					currentNoticeId, noticeShowType, appPackage.getAppName(),
					msg, articalJson, isForbiddenNight);

			if (isForbiddenNight)
				new UserClickCommiter(application)
						.commitMessageNofity(
								pushVO.getCt() + "_unknown",
								message,
								UserClickCommiter.MessageProcessResult.NOTIFICATION_NIGHT);
			else
				new UserClickCommiter(application)
						.commitMessageNofity(
								pushVO.getCt() + "_unknown",
								message,
								UserClickCommiter.MessageProcessResult.NOTIFICATION);
		}
	}
}
