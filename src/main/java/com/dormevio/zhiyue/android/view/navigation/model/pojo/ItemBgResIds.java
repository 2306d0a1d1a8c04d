/*
 * Holds Android drawable resource ids for navigation item backgrounds, one per built-in column
 * type, set through plain setters and read by BackgroundSetter when it applies a system default
 * background.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

public class ItemBgResIds {
    /**
     * Unset fields stay 0. BackgroundSetter passes that value straight to setBackgroundResource,
     * and Android treats 0 as removing the background.
     */
    private int order;
    /**
     * Used for the feed column type, myLiked for user, discuss for contrib and postnew for post.
     */
    private int userFeed;

    private int myLiked;
    private int discuss;
    private int chatting;

    private int postnew;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getUserFeed() {
        return userFeed;
    }

    public void setUserFeed(int userFeed) {
        this.userFeed = userFeed;
    }

    public int getMyLiked() {
        return myLiked;
    }

    public void setMyLiked(int myLiked) {
        this.myLiked = myLiked;
    }

    public int getDiscuss() {
        return discuss;
    }

    public void setDiscuss(int discuss) {
        this.discuss = discuss;
    }

    public int getChatting() {
        return chatting;
    }

    public void setChatting(int chatting) {
        this.chatting = chatting;
    }

    public int getPostnew() {
        return postnew;
    }

    public void setPostnew(int postnew) {
        this.postnew = postnew;
    }
}
