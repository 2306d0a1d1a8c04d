/*
 * Holds a user's unread counters for the personal page and sums the private-message and comment
 * counts.
 */
package com.dormevio.zhiyue.android.model.meta.personal;

/**
 * 用户的个人主页统计对象
 */
public class UserMessageCount {
    /**
     * 个人主页上需要显示的新消息个数
     */
    private int badge;

    private int msg;

    /**
     * 未读私信的个数
     */
    private int messages;

    /**
     * 未读评论的个数
     */
    private int comments;

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public int getMsg() {
        return msg;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public int getMessages() {
        return messages;
    }

    public void setMessages(int messages) {
        this.messages = messages;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    /**
     * 用来统计总的未读消息数(私信 评论)
     */
    public int totalPersonalCount() {
        // badge and msg are left out of the sum. For 2 unread messages and 3 unread comments this
        // returns 5.
        return messages + comments;
    }

}
