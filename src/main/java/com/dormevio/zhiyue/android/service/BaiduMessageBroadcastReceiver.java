/*
 * Handles callbacks from the Baidu Frontia push SDK. On a successful bind it joins the channel id
 * and user id into one client id. It uploads that id on a background task when it differs from the
 * stored one or the commit time read from the base user settings is more than six hours old. A
 * successful unbind clears the stored id. Pass-through messages are parsed into a PushVO; when the
 * type is recognised and the pid is one the application handles, the raw text goes to the
 * application's shared notify service, otherwise the message is reported as ignored.
 */
package com.dormevio.zhiyue.android.service;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.view.ayncio.UserClickCommiter;

import java.util.Calendar;
import java.util.List;

/**
 * 推送消息的广播接收器
 */
public class BaiduMessageBroadcastReceiver extends FrontiaPushMessageReceiver {
    private static final String SPLITTER_TEXT = "@**@";

    /** TAG to Log */
    private static final String TAG = "BaiduZhiyuePushReceiver";

    /**
     * Fetches the notify service held by the application object; the application context must be a
     * ZhiyueApplication or the cast throws ClassCastException.
     */
    MessageNotifyServiceImpl getNotifyService(Context context) {
        ZhiyueApplication app = (ZhiyueApplication) context.getApplicationContext();
        return app.getNoticeServiceImpl();
    }

    /**
     * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onBind(android.content.Context,
     *      int, java.lang.String, java.lang.String, java.lang.String,
     *      java.lang.String)
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id。在追查问题时有用；
     * @return none
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        // A non-zero errorCode means binding failed and the ids are null, so nothing is compared,
        // stored or sent.
        if (errorCode == 0) {
            ZhiyueApplication app = (ZhiyueApplication) context
                    .getApplicationContext();
            long curTime = Calendar.getInstance().getTimeInMillis();
            long lastCommitTime = app.getBaseUserSettings()
                    .getLastCidCommiteTime();

            // 6 hours
            long maxCommitTime = 6 * 60 * 60 * 1000;

            String cid = channelId + SPLITTER_TEXT + userId;

            // Commits when the id changed or more than 21,600,000 ms have passed. With the same
            // id, 7 hours since the last commit sends it again and 2 hours does not. The id is
            // stored as soon as the upload task starts, not when it succeeds.
            if (!app.getUserSettings().getLastBaiduCid().equals(cid)
                    || curTime - lastCommitTime > maxCommitTime) {
                commitClientId(app.getZhiyueModel(), cid);
                app.getUserSettings().setLastBaiduCid(cid);
            }
        }
    }

    /**
     * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onUnbind(android.content.Context,
     *      int, java.lang.String)
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param errorCode
     *            解绑定接口返回值，0 - 成功
     * @param requestId
     *            分配给对云推送的请求的id
     * @return none
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        if (errorCode == 0) {
            ZhiyueApplication app = (ZhiyueApplication) context
                    .getApplicationContext();
            // Forgets the stored client id only when unbinding succeeded.
            app.getUserSettings().setLastBaiduCid(null);
        }
    }

    /**
     * Tag results are ignored.
     */
    @Override
    public void onSetTags(Context context, int i, List<String> list,
            List<String> list1, String s) {

    }

    @Override
    public void onDelTags(Context context, int i, List<String> list,
            List<String> list1, String s) {

    }

    @Override
    public void onListTags(Context context, int i, List<String> list, String s) {

    }

    /**
     * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onMessage(android.content.Context,
     *      java.lang.String, java.lang.String)
     *      接收服务器推送的透传消息
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param message
     *            服务端推送的消息
     * @param customContentString
     *            自定义内容
     * @return none
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {

        ZhiyueApplication app = (ZhiyueApplication) context
                .getApplicationContext();

        if (StringUtils.isNotBlank(message)) {
            Log.i(TAG, "onMessage:" + message);
            try {
                // Malformed JSON throws into the empty catch below, so the message is dropped and
                // stopUnusedPush is skipped.
                PushVO pushVO = JsonParser.getValue(JsonObjectMapper.getObjectMapper(), message,
                        PushVO.class);
                if (pushVO != null) {

                    // An unrecognised type gives null and the message is dropped without any
                    // report.
                    NoticeType type = NoticeType.getNoticeType(pushVO.getType());
                    if (type != null) {
                        // The numeric pid is turned into a string because inchargeAppId takes the
                        // id in string form.
                        String appid= "" + pushVO.getPid();
                        if(app.inchargeAppId(appid)){
                            Log.i(TAG, "onMessage: incharge" + appid);
                            // Passes the original message text, not the parsed PushVO, to the
                            // notify service.
                            getNotifyService(context).start(message);
                        } else {
                            Log.i(TAG, "onMessage: not incharge" + appid);
                            // Reports the message's ct plus "_unknown" with the IGNORED_FOR_APPID
                            // result instead of showing it.
                            new UserClickCommiter(app).commitMessageNofity(pushVO.getCt() + "_unknown", "", UserClickCommiter.MessageProcessResult.IGNORED_FOR_APPID);
                        }
                    }
                }
                
                // Runs after every message that parsed, dispatched or not, but not when parsing or
                // dispatch threw.
                app.stopUnusedPush();
            } catch (Exception e) {
            }
        }
    }

    /**
     * @see com.baidu.frontia.api.FrontiaPushMessageReceiver#onNotificationClicked(android.content.Context,
     *      java.lang.String, java.lang.String, java.lang.String)
     * 
     * @param context
     *            BroadcastReceiver的执行Context
     * @param title
     *            通知标题
     * @param description
     *            通知内容
     * @param customContentString
     *            通知自定义内容
     * @return none
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {

    }

    /**
     * Runs commitToken on an AsyncTask background thread so the server call stays off the
     * receiver's thread. Any exception is swallowed, so a failed upload is silent and waits for a
     * later bind that passes the check.
     */
    private void commitClientId(final ZhiyueModel zhiyueModel,
            final String token) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // Sends "1" as the second argument, where the other receiver's upload sends
                    // null.
                    zhiyueModel.commitToken(token, "1");
                } catch (Exception e) {
                }

                return null;
            }

        }.execute();
    }
}
