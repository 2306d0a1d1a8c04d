/*
 * Owns one page controller per navigation tab inside a single host activity and switches tabs by
 * showing one page and hiding the rest. The constructor builds every page up front in its own
 * container view and hides it. show() then either passes one-off actions (plugin, QR scan, search,
 * post, order) to the main page's MenuAction, or picks the tab's page, runs its check-in gate,
 * creates or resumes it and makes it the only visible page. curShowType records that page, and
 * resume, pause, save, finish, key and activity-result events go to it alone, while onDestroy
 * reaches every created page. A LoginContext carries the tab the user was headed for through the
 * login page, so a successful login goes back there.
 */
package com.dormevio.zhiyue.android.view.activity.fixnav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta.ColumnType;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.view.activity.chatting.ChattingTaskListActivityController;
import com.dormevio.zhiyue.android.view.activity.community.CommunityActivityController;
import com.dormevio.zhiyue.android.view.activity.fixnav.Navigation.NavType;
import com.dormevio.zhiyue.android.view.activity.fixnav.more.MoreActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainActivityController;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;
import com.dormevio.zhiyue.android.view.activity.sp.SpCatsController;
import com.dormevio.zhiyue.android.view.activity.utils.ActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivityController.LogoutSuccessCallback;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivityController.LoginSuccessCallback;
import com.dormevio.zhiyue.android.view.navigation.SplitMenuWithHeadLineController;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

import java.util.ArrayList;

public class NavPages {

    /**
     * Decides whether the article page or the square page is the main one whose meta data and menu
     * actions the host uses.
     */
    class MainNavPage{
        
        NavType mainNavType = null;
        MainMeta mainMeta;
        
        /**
         * Scans clips in order and stops at the first one that is article (or untyped) or square.
         * For example, [user, square, article] gives SQUARE, and a list with neither gives
         * ARTICLE.
         */
        MainNavPage(MainMeta mainMeta, ArrayList<ClipMeta> clips){
            for (ClipMeta clip : clips) {
                ColumnType ctype = clip.getColumnType();
                if (ctype == null || ctype.equals(ColumnType.article)) {
                    mainNavType = NavType.ARTICLE;
                    break;
                } else if (ctype.equals(ColumnType.square)) {
                    mainNavType = NavType.SQUARE;
                    break;
                }
            }
            if (mainNavType == null) {
                mainNavType = NavType.ARTICLE;
            }
            this.mainMeta = mainMeta;
        }
        
        /**
         * Reads the live meta data from the chosen page, so pages must already be filled; the
         * constructor only builds this object before filling them, and nothing here calls this
         * method until afterward.
         */
        public MainMeta getMainMeta(){
            switch (mainNavType) {
            case SQUARE:
                SplitMenuWithHeadLineController squarePage = (SplitMenuWithHeadLineController) pages[mainNavType.ordinal()];
                return squarePage.getMetaData();
            case ARTICLE:
                MainActivityController mainPage = (MainActivityController) pages[mainNavType.ordinal()];
                return mainPage.getMetaData();
            default:
                return mainMeta;
            }
        }
        
        public NavType getMainNavType() {
            return mainNavType;
        }
        
        /**
         * mainNavType is only ever ARTICLE or SQUARE, so the default branch shares the article
         * cast.
         */
        public MenuAction getMenuAction(){
            switch (mainNavType) {
            case SQUARE:
                SplitMenuWithHeadLineController squarePage = (SplitMenuWithHeadLineController) pages[mainNavType.ordinal()];
                return squarePage.getMenuAction();
            case ARTICLE:
            default:
                MainActivityController mainPage = (MainActivityController) pages[mainNavType.ordinal()];
                return mainPage.getMenuAction();
            }
        }
    }
    
    /**
     * Each page gets its own base, 100 apart, when it is built. onActivityResult still forwards
     * every result only to the page currently shown.
     */
    static final int ARTICLE_REQUEST_CODE_BASE = 100;
    static final int COMMUNITY_REQUEST_CODE_BASE = 200;
    static final int MYPAGE_REQUEST_CODE_BASE = 300;
    static final int CHATTING_REQUEST_CODE_BASE = 400;
    static final int MORE_REQUEST_CODE_BASE = 500;
    static final int LOGIN_REQUEST_CODE_BASE = 600;
    static final int SP_REQUEST_CODE_BASE = 700;
    
    final Activity activity;
    
    /**
     * Remembers which tab the user wanted, and what was passed with it, while the login page is
     * shown in its place.
     */
    private class LoginContext{
        final NavType oldType;
        final Object context;
        private LoginContext(NavType oldType, Object context) {
            super();
            this.oldType = oldType;
            this.context = context;
        }
        
        
    }

    MainNavPage mainNavPage;
    
    /**
     * Indexed by NavType ordinal. Tabs that get no page here, and any ordinal at or above MAX,
     * stay null or out of range, and the code that reads it checks for both.
     */
    ActivityController[] pages = new ActivityController[NavType.MAX.ordinal()];
    
    /**
     * Stays null until show() reaches a page tab, and until then the lifecycle and key forwarding
     * below does nothing.
     */
    NavType curShowType;
    
    /**
     * Time in milliseconds of the last back press that showed the exit notice. It starts at 0, so
     * the first press always shows the notice.
     */
    long tmpTime = 0;

    public NavPages(Activity activity, MainMeta mainMeta ,ArrayList<ClipMeta> clips) {
        this.activity = activity;
        this.mainNavPage = new MainNavPage(mainMeta, clips);
        
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.main_frame_manager);
        final ZhiyueApplication application = (ZhiyueApplication) activity.getApplication();
        
        //create all pages
        int type = 0;
        
        type = NavType.ARTICLE.ordinal();
        //use article page to be the main page
        MainActivityController mainPage = new MainActivityController(activity, container, ARTICLE_REQUEST_CODE_BASE);
        // The article page and the square page both get the same main meta; MainNavPage later
        // reads it back from whichever is main.
        mainPage.setMetaData(mainMeta);
        
        mainPage.setNeedFooter(false);
        mainPage.setNeedHeader(false);
        mainPage.setNeedAppHeader(true);
        pages[type] = mainPage;
        
        type = NavType.COMMUNITY.ordinal();
        container = (ViewGroup) activity.findViewById(R.id.community_manager);
        pages[type] = new CommunityActivityController(activity, container, COMMUNITY_REQUEST_CODE_BASE);
        
        type = NavType.SQUARE.ordinal();
        container = (ViewGroup) activity.findViewById(R.id.square_manager);
        pages[type] = new SplitMenuWithHeadLineController(activity, container);
        ((SplitMenuWithHeadLineController)pages[type]).setMetaData(mainMeta);
        
        type = NavType.VIPCENTER.ordinal();
        container = (ViewGroup) activity.findViewById(R.id.vip_profile_manager);
        pages[type] = new VipCenterActivityController(activity, container, MYPAGE_REQUEST_CODE_BASE);
        
        type = NavType.CHATTING.ordinal();
        container = (ViewGroup) activity.findViewById(R.id.chatting_manager);
        pages[type] = new ChattingTaskListActivityController(this.activity, container, CHATTING_REQUEST_CODE_BASE);
        
        type = NavType.SP.ordinal();
        container = (ViewGroup) activity.findViewById(R.id.sp_manager);
        pages[type] = new SpCatsController(this.activity, container, SP_REQUEST_CODE_BASE);
        
        type = NavType.MORE.ordinal();
        container = (ViewGroup) activity.findViewById(R.id.more_manager);
        pages[type] = new MoreActivityController(this.activity, container);
        
        
        type = NavType.LOGIN.ordinal();
        container = (ViewGroup) activity.findViewById(R.id.login_manager);
        {
            VipLoginActivityController page = new VipLoginActivityController(this.activity,
                    container, LOGIN_REQUEST_CODE_BASE);
            pages[type] = page;
        }
        
        // Pages live inside this activity, so they must not finish it or open their own slide
        // menus, and all of them start hidden until show() picks one.
        for (ActivityController page : pages) {
            if (null != page) {
                page.setNeedFinish(false);
                page.setNeedSlideMenu(false);
                page.setVisible(false);
            }
        }
    }
    
    public NavType getMainNavType() {
        return this.mainNavPage.getMainNavType();
    }

    public MainMeta getMainMetaData() {
        return this.mainNavPage.getMainMeta();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the visible page gets results, even though each page was given its own request code
        // base.
        if (curShowType != null) {
            ActivityController page = pages[curShowType.ordinal()];
            if (page.isCreated()) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProc = false;
        if (curShowType != null) {
            ActivityController page_2 = pages[curShowType.ordinal()];
            // The visible page gets the first chance at every key. If it consumes the key, the
            // back-to-exit logic below is skipped.
            isProc = page_2.onKeyDownChild(keyCode, event);
            if (isProc) {
                return isProc;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            final ZhiyueApplication application = (ZhiyueApplication) activity
                    .getApplication();
            // 手机按后退键
            if (!application.finishOnBack()) {
                if (System.currentTimeMillis() - tmpTime > 2000) {
                    Notice.notifyReadyToExit(activity);
                    tmpTime = System.currentTimeMillis();
                } else {
                    application.finish(activity);
                }
                isProc = true;
            }
        }
        return isProc;
    }

    public void onResume() {
        if (curShowType != null) {
            // true tells the page it is resuming an existing state, as createPage does for a page
            // that is already created.
            pages[curShowType.ordinal()].onResume(null, true);
        }
    }

    public void onPause() {
        if (curShowType != null) {
            pages[curShowType.ordinal()].onPause();
        }
    }

    public void onDestroy() {
        // Goes through every page rather than only the visible one, but skips pages that were
        // never created, since they have nothing to tear down.
        for (ActivityController page : pages) {
            if (null != page && page.isCreated()) {
                page.onDestroy();
            }
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        if (curShowType != null) {
            pages[curShowType.ordinal()].onSaveInstanceState(bundle);
        }
    }

    public void finish() {
        if (curShowType != null) {
            pages[curShowType.ordinal()].finish();
        }
    }
    
    public MenuAction getMenuAction(){
        return this.mainNavPage.getMenuAction();
    }

    public void show(NavType type, final Object context) {
        // Read before the switch because the first five cases do not change the visible page. They
        // only start an action through the main page, and PLUGIN and QRSCAN need a ClipMeta as
        // context.
        MenuAction menuAction = this.getMenuAction();
        switch (type) {
        case PLUGIN:
            ClipMeta plugin = (ClipMeta)context;
            menuAction.gotoPlugin(plugin.getUrl(), plugin.getId(), plugin.getName());
            break;
        case QRSCAN:
            ClipMeta qr = (ClipMeta)context;
            menuAction.gotoQrScan(qr.getUrl(), qr.getId(), qr.getName());
            break;
        case SEACH:
            menuAction.gotoSearch();
            break;
        case POST:
            menuAction.gotoTougao();
            break;
        case ORDER:
            menuAction.gotoPublishOrder();
            break;
            

        default:
            // Bounds check for types whose ordinal has no slot, such as MAX. Those types change
            // nothing.
            int idx = type.ordinal();
            if (pages.length > idx) {
                curShowType = type;
                ActivityController page = pages[idx];
                // A page whose check-in fails, for example one that needs a logged-in user, sends
                // the user to LOGIN, and the requested type and context are saved so the user can
                // be brought back.
                if (page == null || page.checkin()) {
                    // A create or resume that fails leaves the previous page visible and shows the
                    // "加载失败" notice instead.
                    if (page != null && createPage(page, context)) {
                        setPageVisible(page);

                        // For ARTICLE the context must be a MainMeta. Other tabs clear the article
                        // page's menu when it is the main page.
                        if (type == NavType.ARTICLE) {
                            ((MainActivityController) page)
                                    .reload((MainMeta) context);
                        }else{
                            if (this.mainNavPage.mainNavType == NavType.ARTICLE) {
                                ((MainActivityController) pages[this.mainNavPage.mainNavType.ordinal()]).clearMenu();
                            }
                        }
                        
                        if (type == NavType.LOGIN) {
                            final LoginContext loginContext = (LoginContext) context;
                            VipLoginActivityController loginPage = (VipLoginActivityController) page;
                            // /!!!注意登陆完成后出发回调
                            loginPage.setLoginSuccessCallback(new LoginSuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    // 跳回到之前页面
                                    NavPages.this.show(loginContext.oldType, loginContext.context);
                                }
                            });
                        }else{
                            if (type == NavType.VIPCENTER) {
                                VipCenterActivityController vipCenterPage = (VipCenterActivityController) page;
                                //注意！退出登陆后出发回调
                                vipCenterPage.setLogoutSuccessCallback(new LogoutSuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        NavPages.this.show(NavType.LOGIN,
                                                new LoginContext(type, context));
                                    }
                                });
                            }
                        }
                    } else {
                        Notice.notice(activity, "加载失败");
                    }
                } else {
                    show(NavType.LOGIN, new LoginContext(type, context));
                }
            }
            break;
        }
    }

    /**
     * An existing page is resumed with true. A new page must pass onCreate and is then resumed
     * with false. Returns false only when onCreate fails.
     */
    private boolean createPage(ActivityController page, final Object context) {
        boolean isSuccess = false;
        if (page.isCreated()) {
            page.onResume(context, true);
            isSuccess = true;
        } else {
            if (page.onCreate(null, context)) {
                page.onResume(context, false);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Runs after createPage, so the new page is already resumed before the old one is paused and
     * hidden. Pages that are already hidden are left alone.
     */
    private void setPageVisible(ActivityController page) {
        for (ActivityController p : pages) {
            if (null != p) {
                if (p == page) {
                    page.setVisible(true);
                } else if (p.getVisible()) {
                    p.onPause();
                    p.setVisible(false);
                }
            }
        }
    }
}
