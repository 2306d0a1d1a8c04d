/*
 * Sits between CommentInputView and the upload layer: it gates input on login and block checks,
 * turns posted text or audio into drafts, and uploads them with DraftUploaderTask, passing each
 * result to Callback. replyMeta holds the article and comment ids for the next post.
 * beginReplyMeta sets it, and each post from the view resets it to defaultReplyMeta and hides the
 * view. The keyboard send action goes another way, through DraftUploadService.start, and neither
 * hides the view nor resets replyMeta. isNotAnonymous has side effects: for a missing or anonymous
 * user it sets snsBindShow and opens the login screen.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.DraftUploaderTask;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;

import org.apache.http.HttpException;

public class CommentInputViewController {
    public interface Callback {
        void onNewComment(ActionMessage message);
    }

    /**
     * Reply target: ids copied into each draft, plus text to prefill the field.
     */
    public static class ReplyMeta {
        public ReplyMeta(String resevedText, String articleId, String commentId) {
            this.resevedText = resevedText;
            this.articleId = articleId;
            this.commentId = commentId;
        }

        public final String resevedText;
        public final String articleId;
        public final String commentId;

        public String getCommentId() {
            return commentId;
        }

        public String getResevedText() {
            return resevedText;
        }

        public String getArticleId() {
            return articleId;
        }
    }

    final Context context;
    final CommentInputView commentInputView;
    final ZhiyueModel zhiyueModel;
    /**
     * When false, setVisible never hides the view.
     */
    final boolean needHide;
    /**
     * Target restored after each post from the view and after a blocked beginReplyMeta.
     */
    final ReplyMeta defaultReplyMeta;

    /**
     * Request code passed to VipLoginActivity.startForResult.
     */
    final int LOGIN_FOR_COMMENT_FLAG;

    /**
     * While true, the shared touch gate returns false, so the record button ignores presses; set
     * by isNotAnonymous on failure or from outside via setSnsBindShow.
     */
    boolean snsBindShow = false;

    public CommentInputViewController(CommentInputView commentInputView, int LOGIN_FOR_COMMENT_FLAG, boolean needHide, ReplyMeta _defaultReplyMeta) {
        this.context = commentInputView.getContext();
        this.commentInputView = commentInputView;
        this.LOGIN_FOR_COMMENT_FLAG = LOGIN_FOR_COMMENT_FLAG;
        this.needHide = needHide;
        zhiyueModel = ((ZhiyueApplication) context.getApplicationContext()).getZhiyueModel();
        this.defaultReplyMeta = _defaultReplyMeta;
        View.OnTouchListener commentInputTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Short-circuit order matters: once snsBindShow is true, isNotAnonymous is not
                // called again, so touches do not relaunch the login screen. The field's wrapper
                // ignores this result, but the record button obeys it.
                return !snsBindShow && isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), context);
            }
        };
        this.commentInputView.setEditOnTouchListener(commentInputTouchListener);
        this.commentInputView.setAudioOnRecordListener(commentInputTouchListener);

        this.commentInputView.setEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the editor action; a blocked user's action is swallowed
                // silently.
                if (isNotAnonymous()) {
                    if (VenderLoader.checkBlocked(zhiyueModel.getUser(), context))
                        return true;
                    // Only send and done actions post; other action ids fall through to false.
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || actionId == EditorInfo.IME_ACTION_DONE) {
                        String text = v.getText().toString();
                        if (StringUtils.isNotBlank(text)) {
                            TextCommentDraft textCommentDraft = new TextCommentDraft(
                                    System.currentTimeMillis(), replyMeta.articleId, replyMeta.commentId,
                                    text, false, UploadStat.UN_PROCESS);
                            // Queued as a draft to the service with the current replyMeta; this
                            // path leaves the view visible and replyMeta unchanged.
                            DraftUploadService.start(context, textCommentDraft, false);
                            return true;
                        } else {
                            Notice.notice(context, "评论内容不能为空");
                        }
                    }
                }
                return false;
            }
        });
        this.commentInputView.setOnCommentPostListener(new CommentInputView.OnCommentPostListener() {

            @Override
            public void onPost(final String audioFileName, final long duration, String text) {
                if (isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), context)) {
                    // The duration is stored as a string and the codec is fixed to m4a.
                    final AudioCommentDraft audioCommentDraft = new AudioCommentDraft(
                            System.currentTimeMillis(),
                            replyMeta.articleId,replyMeta.commentId, text, "m4a",
                            audioFileName, duration + "",
                            UploadStat.UN_PROCESS);
                    final ZhiyueApplication application = (ZhiyueApplication) context.getApplicationContext();
                    new DraftUploaderTask(zhiyueModel, audioCommentDraft, context, application.getDraftManager(),
                            (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE),
                            false, application.getSystemManager(), new DraftUploaderTask.Callback() {
                        @Override
                        public void onPostExecute(boolean successUploaded, ActionMessage message) {
                            if (callback != null)
                                callback.onNewComment(message);
                        }

                        @Override
                        public ActionMessage upload() throws HttpException, DataParserException {
                            ActionMessage actionMessage;
                            ArticleComment articleComment = zhiyueModel.uploadAudio(
                                    audioCommentDraft.getAudioFile(),
                                    audioCommentDraft.getAudioCodec(), audioCommentDraft.getDuration(),
                                    audioCommentDraft.getArticleId(), audioCommentDraft.getCommentId(),
                                    audioCommentDraft.getPostText());
                            if (articleComment == null) {
                                actionMessage = new ActionMessage(-1, "上传失败");
                            } else {
                                actionMessage = new ActionMessage(0, "上传成功");
                                // put ArticleComment json
                                try {
                                    String json = JsonWriter.writeValue(articleComment);
                                    actionMessage.setExtra(json);
                                } catch (Exception e) {
                                }
                            }
                            return actionMessage;
                        }
                    }).execute();
                }
                // Hiding and resetting happen even when the login or block check stopped the
                // upload.
                setVisible(false);
                replyMeta = defaultReplyMeta;
            }

            @Override
            public void onPost(String text) {
                if (isNotAnonymous() && !VenderLoader.checkBlocked(zhiyueModel.getUser(), context)) {
                    final TextCommentDraft textCommentDraft = new TextCommentDraft(
                            System.currentTimeMillis(), replyMeta.articleId, replyMeta.commentId,
                            text, false, UploadStat.UN_PROCESS);

                    final ZhiyueApplication application = (ZhiyueApplication) context
                            .getApplicationContext();
                    new DraftUploaderTask(zhiyueModel, textCommentDraft, context, application.getDraftManager(),
                            (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE),
                            false, application.getSystemManager(), new DraftUploaderTask.Callback() {
                        @Override
                        public void onPostExecute(boolean successUploaded, ActionMessage message) {
                            if (callback != null)
                                callback.onNewComment(message);
                        }

                        @Override
                        public ActionMessage upload() throws HttpException, DataParserException {
                            // Text upload goes straight to commentArticle with the draft's fields
                            // and an empty final argument.
                            ActionMessage actionMessage = zhiyueModel.commentArticle(textCommentDraft.getArticleId(), textCommentDraft.getCommentId(), textCommentDraft.getPostText(), textCommentDraft.isShare(), "");
                            return actionMessage;
                        }
                    }).execute();
                }
                setVisible(false);
                replyMeta = defaultReplyMeta;
            }
        });

        // Initial target before any beginReplyMeta call.
        replyMeta = defaultReplyMeta;
    }

    public void setSnsBindShow(final boolean snsBindShow) {
        this.snsBindShow = snsBindShow;
    }

    Callback callback = null;

    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns false only for a logged-in, blocked user. An anonymous user fails isNotAnonymous
     * (which opens login), so the else branch still runs: the target is set, the reply begins and
     * true is returned.
     */
    public boolean beginReplyMeta(final ReplyMeta replyMeta) {
        boolean b;
        if (isNotAnonymous() && VenderLoader.checkBlocked(zhiyueModel.getUser(), context)) {
            b = false;
            this.replyMeta = defaultReplyMeta;

        } else {
            b = true;
            this.replyMeta = replyMeta;
            commentInputView.beginReply(replyMeta.resevedText);
        }
        return b;
    }

    /**
     * needHide true: the view follows visible. needHide false: the view is shown for either value.
     */
    public void setVisible(final boolean visible) {
        if (needHide || visible)
            commentInputView.setVisible(visible);
        else
            commentInputView.setVisible(true);
    }

    public void onEmojiconClicked(final Emoticon emoticon) {
        commentInputView.onEmojiconClicked(emoticon);
    }

    public void onEmoticonBackspaceClicked(final View v) {
        commentInputView.onEmoticonBackspaceClicked(v);
    }

    /**
     * Not a pure check: for a null or anonymous user it sets snsBindShow, shows a notice and
     * starts login for a result, which requires context to be an Activity.
     */
    protected boolean isNotAnonymous() {
        User user = zhiyueModel.getUser();
        if (user == null || user.isAnonymous()) {
            snsBindShow = true;
            Notice.notice(context, "必须先登录才能评论");
            VipLoginActivity.startForResult((Activity) context, LOGIN_FOR_COMMENT_FLAG);
            return false;
        }
        return true;
    }

    ReplyMeta replyMeta = null;

    public ReplyMeta getReplyMeta() {
        return replyMeta;
    }

}
