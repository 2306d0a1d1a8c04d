/*
 * Shows the app's global settings screen from the global_preferences XML and wires each entry to
 * an action. Font size is written back to UserSettings, the cache entry shows current usage and
 * starts a ClearCacheTask, and other entries open the SNS-binding or feedback screens or share the
 * app. Sharing builds a ShareInfo from the app's QR image URL and share text and hands it to
 * ShareAction. If the chosen network is not bound, the bind screen is started with one of three
 * request codes, and onActivityResult rebuilds the same ShareInfo to finish the share.
 */
package com.dormevio.zhiyue.android.view.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.ClearCacheTask;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.AboutActivity;
import com.dormevio.zhiyue.android.view.activity.CustomSeekbarPreference;
import com.dormevio.zhiyue.android.view.activity.FeedbackActivity;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.activity.ZhiyuePreferenceActivity;
import com.dormevio.zhiyue.android.view.activity.community.AppShareMaker;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.community.ShareInfo;
import com.dormevio.zhiyue.android.view.activity.setting.SettingSNSConnectionActivity;

import java.io.File;

public class AppSquareSettingActivity extends ZhiyuePreferenceActivity implements FrameActivity.FrameHeader2btn {

    private static final String LOG_TAG = AppSquareSettingActivity.class
            .getName();

    /**
     * Request codes passed to ShareAction for the bind screens; they are distinct so the switch in
     * onActivityResult can tell them apart, and any other request code is left unhandled there.
     */
    static final int BIND_SINA_FOR_SHARE_FLAG = 1;

    static final int BIND_QQ_WEIBO_FOR_SHARE_FLAG = 2;

    static final int BIND_RENREN_FOR_SHARE_FLAG = 3;

    ZhiyueApplication application;
    AppShareMaker appShareMaker;

    /**
     * QR image URL of the app, read once in onCreate and reused both for the first share attempt
     * and for the share rebuilt after binding.
     */
    String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_square_setting);
        application = (ZhiyueApplication) getApplication();
        appShareMaker = application.getAppShareMaker();
        // appShareMaker has to be set on the line above, since the image URL is read from its app
        // info.
        imageUrl = appShareMaker.appInfo.appQrImage;
        // Preferences must be loaded before bind(), which looks each one up by key and casts it to
        // its concrete type.
        this.addPreferencesFromResource(R.xml.global_preferences);
        // Lets views inside the list rows take focus, not only the rows themselves.
        this.getListView().setItemsCanFocus(true);
        this.bind();
    }

    @Override
    public void btnActionHeaderRight0(View v) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void btnActionHeaderLeft(View v) {
        finish();
    }

    /**
     * 绑定动作
     */
    private void bind() {

        ListPreference fontSize = (ListPreference) findPreference("font_size");
        CustomSeekbarPreference screenBrightness = (CustomSeekbarPreference) findPreference("screen_brightness");
        PreferenceScreen bindSNS = (PreferenceScreen) findPreference("sns_connection");
        PreferenceScreen feedback = (PreferenceScreen) findPreference("feedback");
        PreferenceScreen shareApp = (PreferenceScreen) findPreference("share_app");
        screenBrightness.setActivity(this);

        PreferenceScreen clearCache = (PreferenceScreen) findPreference("clear_cache");

        final UserSettings userSettings = application.getAppContext()
                .getUserSettings();
        // The list starts on the stored font size so the current choice shows as selected.
        fontSize.setValue(userSettings.getArticleFontSize());
        fontSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.i(LOG_TAG, "font size = " + newValue);
                String newFontSize = newValue.toString();
                userSettings.setArticleFontSize(newFontSize);
                Log.i(LOG_TAG, "font size = "
                        + userSettings.getArticleFontSize());
                // Returning true lets the ListPreference keep the new value; the same value has
                // already been copied into UserSettings as a string.
                return true;
            }
        });
        // Usage is read once here and captured by the clear-cache listener below, so
        // ClearCacheTask receives the size shown in the summary, not a fresh reading.
        final long cacheDirUsage = application.getSystemManager()
                .getAppCacheUsageSize();
        double sizeOfK = cacheDirUsage / 1024.0;
        double sizeOfM = sizeOfK / 1024;
        // Sizes above one megabyte show in M, others in K. 3,145,728 bytes gives sizeOfK 3072 and
        // sizeOfM 3.0, so M. Exactly 1,048,576 bytes gives sizeOfM 1.0, which is not above 1, so
        // it shows as 1024K. Number formatting is left to StringUtils.parseFloat.
        String cache_msg = getString(R.string.current_cache)
                + (sizeOfM > 1 ? StringUtils.parseFloat(sizeOfM) + "M"
                : StringUtils.parseFloat(sizeOfK) + "K");
        clearCache.setSummary(cache_msg);

        clearCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // A new task is created on each click because an AsyncTask instance can execute
                // only once.
                new ClearCacheTask(AppSquareSettingActivity.this, cacheDirUsage).execute();
                return true;
            }
        });

        bindSNS.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                SettingSNSConnectionActivity.start(AppSquareSettingActivity.this);
                return true;
            }
        });

        feedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(AppSquareSettingActivity.this,
                        FeedbackActivity.class));

                return true;
            }
        });

        shareApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                shareAppInfo();
                return true;
            }
        });

    }

    /**
     * Resolves the local file name for the QR image, asks the fetcher to load it locally when that
     * file is missing, then starts ShareAction with the share text. The method is synchronized on
     * the activity, so overlapping calls run one after another.
     */
    private synchronized void shareAppInfo() {
        ShareInfo info;
        String fn = application.getArticleContentTransform().getLocalImageFileName(imageUrl);
        File img = new File(fn);
        info = new ShareInfo("", appShareMaker.getWeiboAppShareInfoText(null), imageUrl, "", "", "");
        ZhiyueScopedImageFetcher fetcher = application.createScopedImageFetcher();
        // Only a missing file triggers a load, so an image already stored locally is shared
        // without fetching it again.
        if (!img.exists())
            fetcher.loadImageToLocal(imageUrl);
        new ShareAction(this, info, fetcher,
                application.getZhiyueModel(),
                application.getArticleContentTransform(), this.getLayoutInflater(),
                new ShareAction.WeiboNotBindOnShareCallback() {

                    @Override
                    public void onNotBind(ShareInfo shareInfo,
                                          String venderId) {
                        // All three codes are passed so ShareAction can pick the one matching
                        // venderId; the bind screen's result comes back through onActivityResult
                        // below.
                        ShareAction.gotoBindSns(
                                AppSquareSettingActivity.this.getActivty(),
                                venderId, BIND_SINA_FOR_SHARE_FLAG,
                                BIND_QQ_WEIBO_FOR_SHARE_FLAG,
                                BIND_RENREN_FOR_SHARE_FLAG);
                    }
                });
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);

        // Only the three bind codes are handled; other request codes do nothing beyond the super
        // call.
        switch (reqCode) {
            case BIND_SINA_FOR_SHARE_FLAG:
            case BIND_QQ_WEIBO_FOR_SHARE_FLAG:
            case BIND_RENREN_FOR_SHARE_FLAG:
                // The ShareInfo is rebuilt with the same fields as in shareAppInfo, because the
                // one created there is not kept in a field.
                ShareInfo info = new ShareInfo("", appShareMaker.getWeiboAppShareInfoText(null), imageUrl, "", "", "");
                ShareAction.onActivityResult(reqCode, resCode, data, this.getActivty(),
                        info, BIND_SINA_FOR_SHARE_FLAG, BIND_QQ_WEIBO_FOR_SHARE_FLAG, BIND_RENREN_FOR_SHARE_FLAG);

                break;
        }
    }
}
