/*
 * Base for controllers that handle part of an activity's lifecycle for a given root view.
 * Subclasses must implement the create, resume, result, finish, destroy and state-saving hooks,
 * while pause, key handling and check-in have defaults. Two flags, both true until changed, are
 * kept for the host to read.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.ZhiyueApplication;

public abstract class ActivityController extends ActivityWrapper {

    boolean needFinish = true;

    boolean needSlideMenu = true;

    public ActivityController(Activity activity, ViewGroup root) {
        super(activity, root);
    }

    public abstract boolean onCreate(Bundle savedInstanceState, Object obj);

    public abstract void onResume(Object obj, boolean isReStart);

    public abstract void onActivityResult(int requestCode, int resultCode,
                                          Intent data);

    public abstract void finish();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract boolean isCreated();

    public boolean isNeedFinish() {
        return needFinish;
    }

    public void setNeedFinish(boolean needFinish) {
        this.needFinish = needFinish;
    }

    public boolean isNeedSlideMenu() {
        return needSlideMenu;
    }

    public void setNeedSlideMenu(boolean needSlideMenu) {
        this.needSlideMenu = needSlideMenu;
    }

    /**
     * The default check-in always passes; subclasses can override it to refuse.
     */
    public boolean checkin() {
        return true;
    }

    public boolean userAnonymous() {
        // Looks the model up through the wrapped activity's application, so that activity must
        // already be set.
        ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
        return application.getZhiyueModel().isUserAnonymous();
    }

    public void onPause() {
        return;
    }

    /**
     * Returns false by default, leaving the key event to the caller.
     */
    public boolean onKeyDownChild(int id, KeyEvent event) {
        return false;
    }

}
