/*
 * Holds an unsent audio comment. It takes post time, article id, comment id, text and upload state
 * from CommentDraft and adds an audio file, codec and duration, all kept as plain strings with no
 * checks. The overrides tell generic draft handling what kind of draft this is.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public class AudioCommentDraft extends CommentDraft {

    private String audioFile;
    private String audioCodec;
    private String duration;

    public AudioCommentDraft() {
    }

    /**
     * The shared fields are passed to CommentDraft first. The audio fields are stored exactly as
     * given, so nulls stay null.
     */
    public AudioCommentDraft(long post_time, String articleId, String commentId, String text, String audioCodec, String audioFile, String duration, UploadStat uploadStat) {
        super(post_time, articleId, commentId, text, uploadStat);
        this.audioCodec = audioCodec;
        this.audioFile = audioFile;
        this.duration = duration;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String name() {
        return "\u8bed\u97f3\u8bc4\u8bba\u4e0a\u4f20";
    }

    /**
     * Returns the same tag string as TextImageCommentDraft.clipTagName, so both comment drafts are
     * filed under one tag, while their name() labels differ.
     */
    @Override
    public String clipTagName() {
        return "\u8bc4\u8bba";
    }

    @Override
    public DraftType type() {
        return DraftType.audio_comment;
    }
}
