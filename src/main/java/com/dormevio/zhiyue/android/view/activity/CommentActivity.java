/*
 * Shows one article's comment list with a comment input footer. onCreate connects the controllers:
 * a reply click in the list sets a reply target on the input controller, the filter dialog
 * switches the list's filter, and posting a comment refreshes the list. Posting a comment also
 * marks the screen so that finish returns the comments through ZhiyueBundle. Draft text survives
 * recreation through the saved-instance bundle.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueBundle;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.chatting.Sticker;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmoticonGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.input.StickerGridFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.CommentFilterDialogController;
import com.dormevio.zhiyue.android.view.activity.article.CommentListViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputView;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentInputViewController;
import com.dormevio.zhiyue.android.view.activity.article.commentview.CommentItemClickDialog;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.dormevio.zhiyue.android.view.widget.RefreshView;

/**
 * Title: 评论界面
 * <p/>
 */
public class CommentActivity extends FrameActivity implements EmoticonGridFragment.OnEmojiconClickedListener, EmotionInputFragment.OnEmoticonBackspaceClickedListener,StickerGridFragment.OnStickerClickedListener {

    /**
     * This result extra holds the long id returned by ZhiyueBundle.put, not the comment list
     * itself.
     */
    public static final String BUNDLE_COMMENT_LIST = "bundle_comment_list";
    public static final String ARTICLE_ID = "article_id";
    /**
     * This request code is passed to the input controller. onActivityResult matches it when the
     * login screen returns.
     */
    static final int LOGIN_FOR_COMMENT_FLAG = 2;

    private static final String TAG = "CommentActivity";

    private static final String BUNDLE_COMMENT_STATE = "bundle_comment_state";

    private LoadMoreListView commentListView;
    private CommentListViewController commentListViewController;
    private CommentInputViewController commentInputViewController;

    private ZhiyueModel zhiyueModel;
    private ZhiyueScopedImageFetcher imageFetcher;
    private ZhiyueApplication zhiyueApplication;

    private String articleId;
    /**
     * Set once a comment has been posted. finish sets a result only when this is true, so
     * otherwise the caller gets no data.
     */
    boolean hasNewComment = false;

    //点击表情时执行
    @Override
    public void onEmojiconClicked(Emoticon emojicon) {
        commentInputViewController.onEmojiconClicked(emojicon);

    }
    /**
     * Sticker clicks are ignored here, and needSticker returns false.
     */
    @Override
    public void onStickerClicked(Sticker sticker) {}

    //点击键盘上的退格键时执行
    @Override
    public void onEmoticonBackspaceClicked(View v) {
        commentInputViewController.onEmoticonBackspaceClicked(v);
    }

    @Override
    public boolean needSticker() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comment);
        super.initHeader1Btn(R.string.title_activity_comment, R.drawable.ico_arrowleft);
        super.initSlidingMenu();
        menu.setTouchModeAbove(0);


        zhiyueApplication = ((ZhiyueApplication) getApplication());
        zhiyueModel = zhiyueApplication.getZhiyueModel();
        imageFetcher = zhiyueApplication.createScopedImageFetcher();
        // This must run after zhiyueModel and imageFetcher are assigned, because loadAvatar uses
        // both.
        loadAvatar();

        final Intent intent = getIntent();
        articleId = CommentActivityFactory.getInputArticleId(intent);


        View footer = findViewById(R.id.footer);

        // A fresh start keeps the empty draft. After recreation the draft comes from the text
        // saved in onSaveInstanceState.
        String comment_state = "";
        if (savedInstanceState != null) {
            comment_state = savedInstanceState.getString(BUNDLE_COMMENT_STATE);
        }


        RelativeLayout voiceLayout = (RelativeLayout)findViewById(R.id.lay_start_record);
        RelativeLayout lay_cancel_record = (RelativeLayout)findViewById(R.id.lay_cancel_record);
        CommentInputView commentInputView = new CommentInputView(footer, comment_state,voiceLayout,lay_cancel_record);
        // The initial target has an empty hint and a null reply id, unlike the reply targets set
        // below.
        commentInputViewController = new CommentInputViewController(commentInputView, LOGIN_FOR_COMMENT_FLAG,
                false, new CommentInputViewController.ReplyMeta("", articleId, null));
        commentInputViewController.setVisible(true);

        RefreshView refreshView = new RefreshView(findViewById(R.id.header_refresh), findViewById(R.id.header_progress));
        commentListView = (LoadMoreListView) findViewById(R.id.comment_list);

        commentListViewController = new CommentListViewController(
                getActivity(), getLayoutInflater(), commentListView, refreshView,
                articleId, new CommentItemClickDialog.OnReplyClickListener() {

            @Override
            public void onReply(String replyId, String author) {
                // Example: author "abc" produces the hint "回复 abc：". The reply id is kept so the
                // next post is sent as a reply.
                String hint = "回复 " + author + "：";
                commentInputViewController.beginReplyMeta(new CommentInputViewController.ReplyMeta(hint, articleId, replyId));
            }
        });

        new CommentFilterDialogController(getActivity(), findViewById(R.id.comment_filter), new CommentFilterDialogController.OnFilterClickListener() {

            @Override
            public void onSelect(int k) {
                // The index chosen in the filter dialog is passed unchanged to the list
                // controller.
                commentListViewController.switch2filter(k);

            }
        });

        commentInputViewController.setCallback(new CommentInputViewController.Callback() {

            @Override
            public void onNewComment(ActionMessage msg) {
                // The list is reloaded so the new comment appears. The flag makes finish report
                // the change.
                commentListViewController.refresh();
                hasNewComment = true;
            }
        });

        ZhiyueEventTrace.goComment(this);
    }

    @Override
    public void finish() {
        if (hasNewComment) {
            Intent intent = new Intent();
            ZhiyueBundle bundle = ZhiyueBundle.getInstance();
            // The comments are stored in the shared ZhiyueBundle singleton, and the Intent carries
            // only the returned id.
            long id = bundle.put(commentListViewController.getComments());
            intent.putExtra(BUNDLE_COMMENT_LIST, id);
            intent.putExtra(ARTICLE_ID, articleId);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Recycles the bitmaps in the list's image view children before the activity is torn down.
        ImageWorker.recycleImageViewChilds(commentListView);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the early-exit flag set in onPause, so image loading resumes.
        imageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops pending image tasks early and flushes the cache while the screen is not visible.
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();

        // The list controller is recycled on every pause, not only when the activity is destroyed.
        commentListViewController.recycle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case LOGIN_FOR_COMMENT_FLAG:

                // resultCode is not checked, so the bind option is shown after the login screen
                // returns even if login was cancelled.
                commentInputViewController.setSnsBindShow(true);

                break;
            default:
                break;
        }
    }

    private void loadAvatar() {
        User currentUser = zhiyueModel.getUser();
        if (currentUser != null) {
            // The avatar is loaded only when the URL is non-null and non-empty. The target
            // ImageView is never added to a layout.
            if ((currentUser.getAvatar() != null) && currentUser.getAvatar().length() > 0) {
                ImageView iconView = new ImageView(this);
                imageFetcher.loadImage(currentUser.getAvatar(), iconView);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the draft typed into R.id.text so onCreate can hand it back to CommentInputView.
        EditText text = (EditText) findViewById(R.id.text);
        savedInstanceState.putString(BUNDLE_COMMENT_STATE, text.getText().toString());

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Click handler that goes through finish, so the comment result logic still runs.
     */
    public void onClose(View v) {
        finish();
    }
}
