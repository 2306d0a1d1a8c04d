/*
 * Shows one promoted ad in a ViewStub with id ad_holder, found in a given view or else in the
 * activity. initAdView reports an impression and then picks a layout. For display_type 0, a
 * resource integer chooses between the library's exchange button and a custom card with icon,
 * title, words and a download button. Any other display_type gets a full-width image banner. Every
 * variant plays the same entry animation after a configured offset. Clicks go either to open(),
 * which sends a view intent, or to the in-app browser.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.umeng.UmengAdFetcher;
import com.dormevio.zhiyue.android.view.activity.factory.InternalBrowserFactory;
import com.umeng.newxp.Promoter;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;

/**
 * Keeps the activity, ad fetcher, resources and image fetcher given at construction, and never
 * reassigns them.
 */
public class UmengAdView {

    private UmengAdFetcher umengAdFetcher;
    private Resources resources;
    private ZhiyueScopedImageFetcher imageFetcher;
    private Activity activity;

    public UmengAdView(Activity activity, UmengAdFetcher umengAdFetcher, Resources resources, ZhiyueScopedImageFetcher imageFetcher) {
        this.activity = activity;
        this.umengAdFetcher = umengAdFetcher;
        this.resources = resources;
        this.imageFetcher = imageFetcher;
    }

    /**
     * 初始化友盟广告
     */
    public void initAdView(View v, final Promoter promoter) {
        // Ads with no promoter or an empty icon return before the impression is reported. This
        // also applies to the banner, which shows img instead.
        if (promoter == null) {
            return;
        }
        if (TextUtils.isEmpty(promoter.icon)) {
            return;
        }
        final ExchangeDataService service = umengAdFetcher.getService();
        // The impression is counted before the holder lookup, so it is reported even when no stub
        // is found.
        service.reportImpression(promoter);

        View adHoleder = null;
        // A null view means the holder is searched in the activity's own layout.
        if (v == null) {
            adHoleder = activity.findViewById(R.id.ad_holder);
        } else {
            adHoleder = v.findViewById(R.id.ad_holder);
        }
        // If the holder is missing or is not a ViewStub, nothing is shown.
        if (adHoleder != null && adHoleder instanceof ViewStub) {
            final ViewStub stub = (ViewStub) adHoleder;
            // The same animation delay applies to all three layouts.
            final int flagUmengAdStartOffset = resources
                    .getInteger(R.integer.umeng_ad_start_offset);
            if (promoter.display_type == 0) {
                final int flagUmengAdStyle = resources.getInteger(R.integer.umeng_ad_style);
                // Style values other than 0 and 1 inflate nothing.
                if (flagUmengAdStyle == 0) {
                    stub.setLayoutResource(R.layout.umeng_ad);
                    View ad_holder = stub.inflate();
                    Animation ani = AnimationUtils.loadAnimation(activity,
                            R.anim.anim_umeng_ad);
                    ani.setStartOffset(flagUmengAdStartOffset);
                    ad_holder.startAnimation(ani);

                    ImageButton umeng_btn = (ImageButton) ad_holder
                            .findViewById(R.id.umeng_btn);
                    // The library's view manager attaches the exchange to the inflated button,
                    // using btn_umeng_ad as its drawable.
                    new ExchangeViewManager(activity, service).addView(
                            7, umeng_btn,
                            resources.getDrawable(R.drawable.btn_umeng_ad));
                } else if (flagUmengAdStyle == 1) {
                    stub.setLayoutResource(R.layout.umeng_ad_custom);
                    View ad_holder = stub.inflate();
                    Animation ani = AnimationUtils.loadAnimation(activity,
                            R.anim.anim_umeng_ad);
                    ani.setStartOffset(flagUmengAdStartOffset);
                    ad_holder.startAnimation(ani);

                    ImageView iconView = (ImageView) ad_holder
                            .findViewById(R.id.ad_img);
                    imageFetcher.loadImageByUrl(promoter.icon, iconView, null);
                    TextView textView = (TextView) ad_holder
                            .findViewById(R.id.ad_title);
                    textView.setText(promoter.title);
                    TextView describeView = (TextView) ad_holder
                            .findViewById(R.id.ad_desc);
                    describeView.setText(promoter.ad_words);
                    Button ad_download = (Button) ad_holder
                            .findViewById(R.id.ad_download);

                    View.OnClickListener onClickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (promoter.provider.startsWith("http://")) {
                                open(promoter.provider);
                            } else {
                                open(promoter.url);
                            }

                        }
                    };
                    ad_holder.setOnClickListener(onClickListener);
                    ad_download.setOnClickListener(onClickListener);
                }
            } else {
                // The width is forced to fill parent on both the stub and the inflated view, so
                // the banner spans its parent.
                ViewGroup.LayoutParams layoutParams = stub.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                stub.setLayoutResource(R.layout.umeng_ad_alternative);
                View ad_holder = stub.inflate();
                ViewGroup.LayoutParams ad_holderlayoutParams = ad_holder.getLayoutParams();
                ad_holderlayoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                Animation ani = AnimationUtils.loadAnimation(activity,
                        R.anim.anim_umeng_ad);
                ani.setStartOffset(flagUmengAdStartOffset);
                ad_holder.startAnimation(ani);

                ImageView iconView = (ImageView) ad_holder
                        .findViewById(R.id.umeng_ad_img);
                // The banner loads promoter.img, not the icon checked above.
                imageFetcher.loadImageByUrl(promoter.img, iconView, null);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A url ending in .apk goes to the system view intent, for example
                        // .../app.apk. Other urls open in the internal browser titled with the ad
                        // title.
                        if (promoter.url.endsWith(".apk")) {
                            open(promoter.url);
                        } else {
                            InternalBrowserFactory.start(activity, promoter.title, promoter.url,
                                    true, false, null, true);
                        }
                    }
                };
                ad_holder.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Starts the ACTION_VIEW intent only when SystemManagers reports that some activity can handle
     * it. Otherwise a notice is shown instead of starting the intent.
     */
    private void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (SystemManagers.intentCanBeHandled(activity, intent)) {
            activity.startActivity(intent);
        } else {
            Notice.notice(activity, "找不到浏览器");
        }
    }
}
