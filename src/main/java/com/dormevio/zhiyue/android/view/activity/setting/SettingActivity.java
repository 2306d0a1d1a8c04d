/*
 * Builds the app settings screen from an XML preference file and connects each preference to the
 * user settings or to an action. Each preference is found by its key in bind, set to its stored
 * value, and given a listener that writes changes back. Sharing the app depends on the shared
 * appShareText field, which comes from the model or an async loader. shareAppInfoImpl then builds
 * the ShareInfo and a ShareAction. If the user has no SNS account bound, ShareAction sends them to
 * bind one using the three request codes. onActivityResult catches that result and resumes sharing
 * through startShareActivity. Checking for updates reuses one UpdateController, created lazily.
 */
package com.dormevio.zhiyue.android.view.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;

import com.dormevio.zhiyue.android.AppParams;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.app.AppShareText;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.NetworkReceiver;
import com.dormevio.zhiyue.android.utils.ClearCacheTask;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.AboutActivity;
import com.dormevio.zhiyue.android.view.activity.CustomSeekbarPreference;
import com.dormevio.zhiyue.android.view.activity.FeedbackActivity;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.ZhiyuePreferenceActivity;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.factory.QrScanActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.AppShareTextLoader;
import com.dormevio.zhiyue.android.view.update.UpdateController;

import java.io.File;

public class SettingActivity extends ZhiyuePreferenceActivity implements FrameActivity.FrameHeader2btn {
    private static final String LOG_TAG = SettingActivity.class.getName();
    /**
     * These request codes are passed to ShareAction.gotoBindSns and matched again in
     * onActivityResult.
     */
    static final int BIND_SINA_FOR_SHARE_FLAG = 1;
    static final int BIND_QQ_WEIBO_FOR_SHARE_FLAG = 2;
    static final int BIND_RENREN_FOR_SHARE_FLAG = 3;
    /**
     * The app's QR image id, read in onCreate and used as the image of every ShareInfo built here.
     */
    String imageid;
    /**
     * 更新管理器
     */
    private UpdateController updateController;
    private AlertDialog bindsnsDialog;

    /**
     * application and appShareMaker are assigned at the start of onCreate, before bind and the
     * share methods use them.
     */
    ZhiyueApplication application;

    AppShareMaker appShareMaker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ZhiyueApplication) getApplication();
        appShareMaker = application.getBaseAppShareMaker();

        imageid = appShareMaker.appInfo.appQrImage;
        setContentView(R.layout.setting);
        // Every key looked up in bind must exist in this XML. Each preference found there is cast
        // and used without a null check.
        addPreferencesFromResource(R.xml.preferences);
        ListView lv=getListView();
        // Lets focusable views inside the list rows receive focus instead of only the rows
        // themselves.
        lv.setItemsCanFocus(true);
        bind();
        ZhiyueEventTrace.goSetting(this);
        // 如果初始化中没有分享文本数据那么这里再获取一次
        appShareText = application.getBaseZhiyueModel().getAppShareText();
        if (appShareText == null) {
            new AppShareTextLoader(application.getBaseZhiyueModel()).setCallback(new AppShareTextLoader.Callback() {

                @Override
                public void handle(AppShareText text) {
                    if (text != null) {
                        appShareText = text;
                    }
                }
            }).execute();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit through finish, including both back paths, uses the fade and push-down
        // transition.
        overridePendingTransition(R.anim.fade_in_with_scale, R.anim.push_down_out);
    }

    /**
     * Both buttons dismiss through the bindsnsDialog field. It is assigned before show, so the
     * listeners always see the dialog.
     */
    private void showBindsnsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.setting_sns_connection_to_share)
                .setTitle(R.string.title_activity_setting_sns_connection)
                .setPositiveButton(R.string.msg_immediate, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingSNSConnectionActivity.start(SettingActivity.this);
                        bindsnsDialog.dismiss();
                    }
                }).setNegativeButton(R.string.msg_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bindsnsDialog.dismiss();
                    }
                });
        bindsnsDialog = builder.create();
        bindsnsDialog.setCanceledOnTouchOutside(true);
        bindsnsDialog.show();
    }

    private void bind() {
        CheckBoxPreference autoShareLikePref = (CheckBoxPreference) findPreference("sns_auto_share");
        ListPreference readModePref = (ListPreference) findPreference("network_saving");
        CheckBoxPreference getMoreByWifiPref = (CheckBoxPreference) findPreference("enable_wifi_auto_download");
        ListPreference fontSizePref = (ListPreference) findPreference("font_size");
        CustomSeekbarPreference screenBrightnessPref = (CustomSeekbarPreference) findPreference("screen_brightness");
        PreferenceScreen feedbackPref = (PreferenceScreen) findPreference("feedback");
        PreferenceScreen checkUpdatePref = (PreferenceScreen) findPreference("check_update");
        PreferenceScreen shareAppPref = (PreferenceScreen) findPreference("share_app");
        PreferenceScreen notificationPref = (PreferenceScreen) findPreference("notification");
        screenBrightnessPref.setActivity(this);
        PreferenceScreen clearCachePref = (PreferenceScreen) findPreference("clear_cache");

        final PreferenceScreen qrscan = (PreferenceScreen) findPreference("qrscan");
        qrscan.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning false marks the click as unhandled, so the preference's default click
                // handling still runs.
                QrScanActivityFactory.start(getActivty(), null, qrscan.getTitle().toString());
                return false;
            }
        });
        // The auto-share checkbox is only set up and listened to when article sharing is not fully
        // closed. Otherwise it keeps its XML state and has no listener.
        if (application.articleShareStat() != AppParams.ArticleShareStat.ALL_CLOSE) {
            // 自动分享
            autoShareLikePref.setChecked(application.autoShare());
            autoShareLikePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean autoShare = Boolean.parseBoolean(newValue.toString());
                    application.getUserSettings().setAutoShareLike(autoShare);
                    ZhiyueEventTrace.setAutoShare(SettingActivity.this, autoShare);
                    User user = application.getZhiyueModel().getUser();
                    // The bind prompt appears only when auto-share is switched on and the user is
                    // null, anonymous, or has no vendor bound. Because isUserAnonymous is checked
                    // first, getVendors is never called on a null user.
                    if ((isUserAnonymous(user) || !user.getVendors().hasBinded()) && autoShare) {
                        showBindsnsDialog();
                    }

                    // Returning true lets the preference store its new value.
                    return true;
                }
            });
        }

        // 是否开启仅仅wifi下自动下载
        getMoreByWifiPref.setChecked(application.getUserSettings().isGetMoreByWifi());
        getMoreByWifiPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean bl = Boolean.parseBoolean(newValue.toString());
                application.getUserSettings().setGetMoreByWifi(bl);

                // Enabling the option registers the network receiver on the app context. Disabling
                // it unregisters the receiver from the Application.
                if (bl) {
                    Log.d(LOG_TAG, "registe network receiver");
                    NetworkReceiver.register(application.getAppContext());
                } else {
                    Log.d(LOG_TAG, "unregiste network receiver");
                    NetworkReceiver.unresister(getApplication());
                }
                return true;
            }
        });

        // 宽带/省流量模式
        readModePref.setValue(application.getUserSettings().getReadMode());
        readModePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.i(LOG_TAG, "read mode = " + newValue);
                application.getUserSettings().setReadMode(newValue.toString());
                Log.i(LOG_TAG, "read mode = " + application.getUserSettings().getReadMode());
                return true;
            }
        });

        // 字体大小
        fontSizePref.setValue(application.getUserSettings().getArticleFontSize());
        fontSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.i(LOG_TAG, "font size = " + newValue);
                String fontSize = newValue.toString();
                application.getUserSettings().setArticleFontSize(fontSize);
                Log.i(LOG_TAG, "font size = " + application.getUserSettings().getArticleFontSize());
                ZhiyueEventTrace.setFontSize(SettingActivity.this, fontSize);
                return true;
            }
        });

        // 计算缓存大小
        long cacheDirUsage = application.getSystemManager().getAppCacheUsageSize();
        double curr_cache = cacheDirUsage / 1024.0d;
        double next = curr_cache / 1024.0d;
        String cache_msg = getString(R.string.current_cache) + (next > 1 ? (StringUtils.parseFloat(next) + "M") : (StringUtils.parseFloat(curr_cache) + "K"));
        clearCachePref.setSummary(cache_msg);

        // 清除缓存
        clearCachePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The task receives the cache size measured when bind ran, not a fresh measurement
                // taken at click time.
                new ClearCacheTask(SettingActivity.this, cacheDirUsage).execute();
                return true;
            }
        });

        // 帮助和反馈
        feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
                return true;
            }
        });

        // 检查更新
        checkUpdatePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Passes manual=true, marking this as a user-requested check.
                checkNewVersion(true);
                return true;
            }
        });

        // 分享软件
        shareAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                shareAppInfo();
                return true;
            }
        });

        notificationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                NotificationSettingActivity.start(getActivty());
                return true;
            }
        });
    }

    /**
     * A null user counts as anonymous.
     */
    private boolean isUserAnonymous(User user) {
        return user == null || user.isAnonymous();
    }

    /**
     * Share text shared by the onCreate preload, shareAppInfo and startShareActivity. Whichever
     * load succeeds first fills it.
     */
    AppShareText appShareText;

    /**
     * Shares at once when the text is cached. Otherwise it fetches the text first and shows a
     * failure notice if none comes back.
     */
    private void shareAppInfo() {
        if (appShareText != null) {
            shareAppInfoImpl();
        } else {
            new AppShareTextLoader(application.getBaseZhiyueModel()).setCallback(new AppShareTextLoader.Callback() {

                @Override
                public void handle(AppShareText text) {
                    if (text != null) {
                        appShareText = text;
                        shareAppInfoImpl();
                    } else
                        notice("分享失败,无法获取分享数据");
                }
            }).execute();
        }
    }

    /**
     * Email title and body stay null when the share text has no email part. The other ShareInfo
     * fields come straight from appShareText and imageid.
     */
    private synchronized void shareAppInfoImpl() {

        String emailTitle = null;
        String emailBody = null;
        AppShareText.Email email = appShareText.getEmail();
        if (email != null) {
            emailTitle = email.getTitle();
            emailBody = email.getBody();
        }
        ShareInfo shareInfo = new ShareInfo(emailTitle, appShareText.getWeibo(), imageid, appShareText.getUrl(), appShareText.getSms(), emailBody);
        ZhiyueScopedImageFetcher imageFetcher = application.createScopedImageFetcher();
        // The app image is requested from its remote address only when its local file does not
        // exist yet.
        if (!new File(appShareMaker.appInfo.localImageFileName).exists()) {
            imageFetcher.loadImageToLocal(appShareMaker.appInfo.imageRemote);
        }

        // When the chosen weibo vendor is not bound, the callback opens the binding flow. Its
        // result comes back in onActivityResult under one of the three bind codes.
        new ShareAction(this, shareInfo, imageFetcher, application.getZhiyueModel(), application.getArticleContentTransform(), getLayoutInflater(), new ShareAction.WeiboNotBindOnShareCallback() {

            @Override
            public void onNotBind(ShareInfo shareInfo, String venderId) {
                ShareAction.gotoBindSns(getActivty(), venderId, BIND_SINA_FOR_SHARE_FLAG, BIND_QQ_WEIBO_FOR_SHARE_FLAG, BIND_RENREN_FOR_SHARE_FLAG);

            }
        });

    }

    /**
     * With cached share text, this reruns the full share flow. Otherwise, once the text loads, it
     * hands the bind result and a reduced ShareInfo to ShareAction.onActivityResult. That
     * ShareInfo holds only the weibo text and image id.
     */
    private void startShareActivity(final int requestCode, final int resultCode, final Intent data) {
        if (appShareText != null) {
            shareAppInfoImpl();
        } else {
            new AppShareTextLoader(application.getBaseZhiyueModel()).setCallback(new AppShareTextLoader.Callback() {

                @Override
                public void handle(AppShareText text) {
                    if (text != null) {
                        appShareText = text;
                        ShareInfo shareInfo = new ShareInfo("", appShareText.getWeibo(), imageid, "", "", "");
                        ShareAction.onActivityResult(requestCode, resultCode, data, getActivty(), shareInfo, BIND_SINA_FOR_SHARE_FLAG, BIND_QQ_WEIBO_FOR_SHARE_FLAG, BIND_RENREN_FOR_SHARE_FLAG);

                    } else
                        notice("分享失败,无法获取分享数据");
                }
            }).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The three bind codes fall through to the same handler. Every other request code is
        // ignored here.
        switch (requestCode) {
            case BIND_SINA_FOR_SHARE_FLAG:
                // 手动绑定成功后，分享到新浪微博
            case BIND_QQ_WEIBO_FOR_SHARE_FLAG:
            case BIND_RENREN_FOR_SHARE_FLAG:
                startShareActivity(requestCode, resultCode, data);
                break;

            default:
                break;
        }

    }

    /**
     * Returns silently when there is no download directory. The controller is created once with
     * that directory and reused on later checks.
     */
    private synchronized void checkNewVersion(boolean manual) {
        File dir = application.getSystemManager().getDownloadDir();
        if (dir == null) {
            return;
        }

        Log.d(LOG_TAG, "download dir = " + dir);

        if (updateController == null) {
            updateController = new UpdateController(application, this, dir.toString());
        }
        updateController.execute(application.getUserSettings(), manual);
    }

    @Override
    public void btnActionHeaderLeft(View v) {
        finish();
    }

    @Override
    public void btnActionHeaderRight0(View v) {
        onAbout();
    }

    private void onAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
}
