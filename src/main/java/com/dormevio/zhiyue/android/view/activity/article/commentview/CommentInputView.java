/*
 * Runs a comment bar with two modes: a keyboard layout holding the text field and emoticon panel,
 * and a voice layout with a hold-to-record button. The Switch listener flips between them. Going
 * to voice hides the soft keyboard and the emoticon panel. Every post goes to the one
 * OnCommentPostListener set from outside: the post button sends text, while releasing the record
 * button or reaching the recorder's length limit sends the file name, duration and typed text. The
 * stoped flag is shared by the touch handler, the per-second counter and the recorder listener, so
 * a recording ends only once and the counter stops with it.
 */
package com.dormevio.zhiyue.android.view.activity.article.commentview;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.emoticon.input.EmotionInputFragment;
import com.dormevio.zhiyue.android.utils.emoticon.meta.Emoticon;
import com.dormevio.zhiyue.android.utils.emoticon.meta.EmoticonTextEdit;

import java.io.File;

public class CommentInputView {
    final Context context;
    final View root;
    /**
     * Overlays supplied by the caller: the first shows while recording, the second while the
     * finger has been dragged more than yDistanceLimit away, so lifting it would discard the clip.
     */
    final RelativeLayout audioRecordingView, audioRecordingCancelView;
    final InputMethodManager imm;
    final LinearLayout layoutCommentWithKeyboard;
    final LinearLayout layoutCommentWithVoice;
    final LinearLayout emoticonPanel;
    protected final EmoticonTextEdit commentEdit;
    /**
     * Optional gate checked first on every record-button touch; if it returns false the event is
     * ignored entirely.
     */
    View.OnTouchListener audioOnRecordListener;
    /**
     * Y of the last ACTION_DOWN on the record button, the baseline for the drag-to-cancel gesture.
     */
    float yLastDown;
    /**
     * Vertical travel from yLastDown, in MotionEvent.getY units, beyond which the recording is not
     * posted; e.g. down at 400 and up at 230 gives 170 > 150, so nothing is sent.
     */
    float yDistanceLimit = 150;

    public CommentInputView(View root, String reservedComment, RelativeLayout audioRecordingView, RelativeLayout audioRecordingCancelView) {
        context = root.getContext();
        this.root = root;

        this.audioRecordingView = audioRecordingView;
        this.audioRecordingCancelView = audioRecordingCancelView;

        layoutCommentWithKeyboard = ((LinearLayout) root.findViewById(R.id.comment_keyboard));
        layoutCommentWithVoice = ((LinearLayout) root.findViewById(R.id.comment_voice));
        // Start in keyboard mode; Switch decides which way to flip from this layout's visibility.
        layoutCommentWithKeyboard.setVisibility(View.VISIBLE);
        layoutCommentWithVoice.setVisibility(View.GONE);

        imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        commentEdit = (EmoticonTextEdit) root.findViewById(R.id.text);
        // Only non-blank reserved text is prefilled; otherwise the field keeps its layout content.
        if (StringUtils.isNotBlank(reservedComment)) {
            commentEdit.setText(reservedComment);
        }

        // One instance serves both switch buttons, because it chooses the direction from the
        // current visibility, not from the clicked view.
        Switch btn_switch = new Switch();
        layoutCommentWithKeyboard.findViewById(R.id.btn_switch_to_voice)
                .setOnClickListener(btn_switch);
        layoutCommentWithVoice.findViewById(R.id.btn_switch_to_keyboard)
                .setOnClickListener(btn_switch);

        emoticonPanel = ((LinearLayout) root.findViewById(R.id.comment_emoticon_input_panel));

        layoutCommentWithKeyboard.findViewById(R.id.btn_open_emoticon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggle: opening the panel hides the soft keyboard so the panel takes its place,
                // and closing it also runs the hiddenOthers hook.
                if (emoticonPanel.getVisibility() == View.GONE) {
                    emoticonPanel.setVisibility(View.VISIBLE);
                    ViewUtils.hideSoftInputMode(commentEdit, context, true);
                } else {
                    emoticonPanel.setVisibility(View.GONE);
                    hiddenOthers();
                }
            }
        });

        // Any focus gain or loss on the field closes the emoticon panel.
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                emoticonPanel.setVisibility(View.GONE);
                hiddenOthers();
            }
        });

        Button comment = (Button) root.findViewById(R.id.post_comment);
        comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = commentEdit.getText().toString();
                // Only zero length is rejected here; text of spaces alone still passes.
                if (text.length() > 0) {
                    ViewUtils.hideSoftInputMode(commentEdit, context, true);

                    // The field is cleared only when a listener took the text; with no listener
                    // the text stays put.
                    if (commentPostListener != null) {
                        commentPostListener.onPost(text);
                        commentEdit.setText("");
                    }
                } else {
                    Notice.notice(context, "评论内容不能为空");
                }
            }
        });

        // 录音评论

        initAudioCommentRecorder();
    }

    /**
     * Empty hook, run after the emoticon panel is hidden by the emoticon button, focus changes,
     * field touches and the mode switch; subclasses may override it to hide more panels.
     */
    protected void hiddenOthers() {
    }

    private class Switch implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (layoutCommentWithKeyboard.getVisibility() == View.VISIBLE) {
                // Leaving keyboard mode: hide the keyboard and the emoticon panel before showing
                // the voice layout.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                layoutCommentWithKeyboard.setVisibility(View.GONE);
                emoticonPanel.setVisibility(View.GONE);
                hiddenOthers();
                layoutCommentWithVoice.setVisibility(View.VISIBLE);
            } else {
                // Returning to keyboard mode focuses the field and toggles the soft input so it
                // shows again.
                commentEdit.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                layoutCommentWithKeyboard.setVisibility(View.VISIBLE);
                layoutCommentWithVoice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Single receiver for both kinds of post; while null, recordings and typed text are not sent
     * anywhere.
     */
    OnCommentPostListener commentPostListener;

    public interface OnCommentPostListener {

        /**
         * Audio variant: file name from the recorder, duration from AudioRecorder.getDuration,
         * plus whatever text is in the field.
         */
        void onPost(String audioFileName, long duration, String text);

        void onPost(String text);

    }

    /**
     * True once the current recording has ended; it stops the updateSeconds chain and makes a
     * later ACTION_UP do nothing. ACTION_DOWN clears it.
     */
    boolean stoped;

    /**
     * Writes the count into both overlays, then reschedules itself one second later with duration
     * + 1 until stoped is set; a press shows 1", then 2", 3" and so on.
     */
    private void updateSeconds(final int duration) {
        ((TextView) audioRecordingView.findViewById(R.id.record_start_seconds)).setText(duration + "\"");
        ((TextView) audioRecordingCancelView.findViewById(R.id.record_cancel_seconds)).setText(duration + "\"");
        // A new Handler per tick, tied to the calling thread's looper, so the chain must start on
        // a looper thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!stoped)
                    updateSeconds(duration + 1);
            }
        }, 1000);
    }

    /**
     * Hides only the emoticon panel; unlike the other hide paths it does not run hiddenOthers.
     */
    public void hiddenAll() {
        emoticonPanel.setVisibility(View.GONE);
    }

    public void setVisible(final boolean visible) {
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reserved text replaces the field only when non-blank, with the cursor moved to its end;
     * blank input keeps the current text. Either way the field gets focus.
     */
    public void beginReply(String reservedComment) {
        if (StringUtils.isNotBlank(reservedComment)) {
            commentEdit.setText(reservedComment);
            commentEdit.setSelection(reservedComment.length());
        }
        commentEdit.requestFocus();
        ViewUtils.hideSoftInputMode(commentEdit, context, false);
    }

    public void setOnCommentPostListener(final OnCommentPostListener commentPostListener) {
        this.commentPostListener = commentPostListener;
    }

    /**
     * Wraps the caller's listener: its return value is ignored, and the wrapper always returns
     * false so the field's own touch handling still runs after the panel is hidden.
     */
    public void setEditOnTouchListener(final View.OnTouchListener editOnTouchListener) {
        commentEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (editOnTouchListener != null)
                    editOnTouchListener.onTouch(view, motionEvent);
                emoticonPanel.setVisibility(View.GONE);
                hiddenOthers();

                commentEdit.requestFocus();
                return false;
            }
        });
    }

    public void setAudioOnRecordListener(final View.OnTouchListener audioOnRecordListener) {
        this.audioOnRecordListener = audioOnRecordListener;
    }

    public void setEditorActionListener(final TextView.OnEditorActionListener editorActionListener) {
        commentEdit.setOnEditorActionListener(editorActionListener);
    }

    public void onEmojiconClicked(final Emoticon emojicon) {
        EmotionInputFragment.input(commentEdit, emojicon);
    }

    public void onEmoticonBackspaceClicked(final View v) {
        EmotionInputFragment.backspace(commentEdit);
    }

    // 语音录制
    private void initAudioCommentRecorder() {
        // The fade-in is loaded once and replayed on each recording start.
        final Animation animShow = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final SystemManagers systemManager = ((ZhiyueApplication) context.getApplicationContext())
                .getSystemManager();

        final Button recordButton = (Button) root.findViewById(R.id.btn_record);

        recordButton.setOnTouchListener(new View.OnTouchListener() {

            // The recorder, and the time-stamped path given to its constructor, are created once
            // when the listener is set up and reused for every press.
            private AudioRecorderImpl audioRecorder = new AudioRecorderImpl(systemManager.getAppAudioDir());

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // The gate's veto returns before the switch, so a vetoed ACTION_UP neither stops
                // the recording nor sets stoped.
                if (audioOnRecordListener != null)
                    if (!audioOnRecordListener.onTouch(v, motionEvent)) {
                        return false;
                    }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordButton.setText(R.string.hold_talking);
                        // The counter starts before stoped is cleared; its first check of stoped
                        // comes a second later, after the next line has reset it.
                        updateSeconds(1);
                        stoped = false;
                        audioRecordingView.setVisibility(View.VISIBLE);
                        audioRecordingView.startAnimation(animShow);
                        audioRecorder.startRecording();
                        yLastDown = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP: {
                        // A release after onDurationReached or ACTION_CANCEL has already ended the
                        // recording is ignored.
                        if (stoped)
                            break;
                        stoped = true;
                        recordButton.setText(R.string.hold_to_talk);
                        audioRecordingView.setVisibility(View.INVISIBLE);
                        audioRecordingCancelView.setVisibility(View.INVISIBLE);
                        // The duration is read before stopRecording is called.
                        long duration = audioRecorder.getDuration();
                        audioRecorder.stopRecording();
                        float yCurrent = 0;
                        // If getY throws, yCurrent stays 0 and the distance is measured from 0.
                        try {
                            yCurrent = motionEvent.getY();
                        } catch (final Exception e) {
                        }
                        // A drag beyond the limit discards the clip. Within it, a clip is posted
                        // only when duration >= 2, e.g. a duration of 1 posts nothing and leaves
                        // the text in place.
                        if (Math.abs(yCurrent - yLastDown) > yDistanceLimit) {
                        } else {
                            if (commentPostListener != null) {
                                String text = commentEdit.getText().toString();
                                if (duration >= 2) {
                                    commentPostListener.onPost(audioRecorder.getCurFileName(), duration, text);
                                    commentEdit.setText("");
                                }
                            }
                        }
                    }
                    break;
                    // While the finger moves, the overlays swap live to show whether lifting it
                    // now would cancel.
                    case MotionEvent.ACTION_MOVE: {
                        float yCurrent = 0;
                        try {
                            yCurrent = motionEvent.getY();
                        } catch (final Exception e) {
                        }
                        if (Math.abs(yCurrent - yLastDown) > yDistanceLimit) {
                            audioRecordingView.setVisibility(View.INVISIBLE);
                            audioRecordingCancelView.setVisibility(View.VISIBLE);
                        } else {
                            audioRecordingView.setVisibility(View.VISIBLE);
                            audioRecordingCancelView.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                    // A system cancel stops the recorder and resets the UI without posting.
                    case MotionEvent.ACTION_CANCEL:
                        stoped = true;
                        recordButton.setText(R.string.hold_to_talk);
                        audioRecordingView.setVisibility(View.INVISIBLE);
                        audioRecordingCancelView.setVisibility(View.INVISIBLE);
                        audioRecorder.stopRecording();
                        break;
                    default:
                        break;
                }
                // Always false, so the button's default touch handling also runs.
                return false;
            }
        });
    }

    /**
     * Shared error path: stop, hide the overlay, show the message.
     */
    private void recordErrorHandle(AudioRecorder audioRecorder, String error_msg) {
        audioRecorder.stopRecording();
        audioRecordingView.setVisibility(View.INVISIBLE);
        Notice.notice(context, error_msg);
    }

    private class AudioRecorderImpl extends AudioRecorder {
        public AudioRecorderImpl(File appAudioDir) {
            // The file path is the app audio dir plus the current millis at construction.
            super(appAudioDir + File.separator + System.currentTimeMillis());
            setListener(new Listener() {
                @Override
                public void onError(String error_msg) {
                    recordErrorHandle(AudioRecorderImpl.this, error_msg);
                }

                @Override
                public void onDurationReached() {
                    Notice.notice(context, "达到最大录音长度60s");
                    long duration = getDuration();

                    if (commentPostListener != null) {
                        String text = commentEdit.getText().toString();
                        commentPostListener.onPost(mFileName, duration, text);
                        commentEdit.setText("");
                    }

                    stoped = true;
                    ((Button) root.findViewById(R.id.btn_record)).setText(R.string.hold_to_talk);
                    stopRecording();
                }
            });

        }
    }
}
