/*
 * Holds one article as a plain data object: text fields, a creator and source, attached comments,
 * images, videos, users and related lists, plus integer flags. Every field has a getter and setter
 * except ad, which has only a getter. The one derived value is getTopicId, which falls back to the
 * first entry of topicIds when the single topic id is zero. It extends ArticleImageBvo, so each
 * instance also carries that type's members.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class ArticleBvo extends ArticleImageBvo {

    /**
     * Stored and returned as a raw int; no values are checked or named in this class.
     */
    private int type;

    private String title;

    private String content;

    private int sourcesCount;

    /**
     * direct and cat are plain int flags with no checks, and read as zero when never set.
     */
    private int direct;
    private int cat;

    private VoSource source;
    private String orgUrl;

    /**
     * pin is a raw int like the flags above; setPin accepts any value.
     */
    private int pin;

    private UserInfo creator;

    private String entity;

    /**
     * Lists are held by reference: setters assign the given list and getters return that same
     * object, so a caller's later changes show in this article. Each stays null until set.
     */
    private List<CommentBvo> comments;
    /**
     * imageIds and images are separate lists; nothing here keeps them the same length or in step.
     */
    private List<String> imageIds;
    private List<ImageInfo> images;
    private List<VideoBvo> videos;

    /**
     * sellItem is null unless setSellItem is called.
     */
    private SellItem sellItem;
    // 推广动作
    private int action;
    // 是否可以分享
    private int share;

    // 商品唯一标识
    private String itemId;
    //小编精选独特的链接
    private String cuttURL;

    // 1: 默认，显示图标，有跳到小编精选的链接
    // 2：不显示小编精选的图标，也没有链接
    private int showType;

    private String clipId;

    /**
     * href is an int like the other flags, unlike the String orgUrl.
     */
    private int href;

    /**
     * cmtAble and likeAble are ints rather than booleans, so callers must compare them against
     * numbers; nothing here limits their range.
     */
    private int cmtAble;
    private int likeAble;
    private List<VoUserMe> users;
    /**
     * ad has a getter but no setter in this class, so no code here assigns it.
     */
    private Ad ad;
    /**
     * topicId and topicIds are stored independently; getTopicId below merges them into one answer.
     */
    private long topicId;
    private List<Long> topicIds;
    private List<RelatedArticleList> related;

    public Ad getAd() {
        return ad;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public void setSellItem(SellItem sellItem) {
        this.sellItem = sellItem;
    }

    public void setCreator(UserInfo creator) {
        this.creator = creator;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public int getCat() {
        return cat;
    }

    public String getEntity() {
        return entity;
    }

    public UserInfo getCreator() {
        return creator;
    }

    public SellItem getSellItem() {
        return sellItem;
    }

    public int getPin() {
        return pin;
    }

    public List<VoUserMe> getUsers() {
        return users;
    }

    public void setUsers(List<VoUserMe> users) {
        this.users = users;
    }

    public List<RelatedArticleList> getRelated() {
        return related;
    }

    public void setRelated(List<RelatedArticleList> related) {
        this.related = related;
    }

    public int getCmtAble() {
        return cmtAble;
    }

    public void setCmtAble(int cmtAble) {
        this.cmtAble = cmtAble;
    }

    public int getLikeAble() {
        return likeAble;
    }

    public void setLikeAble(int likeAble) {
        this.likeAble = likeAble;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCuttURL() {
        return cuttURL;
    }

    public void setCuttURL(String cuttURL) {
        this.cuttURL = cuttURL;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<CommentBvo> getComments() {
        return comments;
    }

    public void setComments(List<CommentBvo> comments) {
        this.comments = comments;
    }

    public List<String> getImageIds() {
        return imageIds;
    }

    public void setImageIds(List<String> imageIds) {
        this.imageIds = imageIds;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VoSource getSource() {
        return source;
    }

    public void setSource(VoSource source) {
        this.source = source;
    }

    public int getSourcesCount() {
        return sourcesCount;
    }

    public void setSourcesCount(int sourcesCount) {
        this.sourcesCount = sourcesCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHref() {
        return href;
    }

    public void setHref(int href) {
        this.href = href;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<VideoBvo> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoBvo> videos) {
        this.videos = videos;
    }

    /**
     * Returns topicId unless it is zero, in which case it returns the first element of topicIds
     * when that list is present and non-empty. For example, topicId 0 with topicIds [42, 7] gives
     * 42; topicId 5 gives 5 whatever the list holds; topicId 0 with a null or empty list gives 0.
     */
    public long getTopicId() {
        // The null and size checks run before get(0), so a missing or empty list never reaches the
        // index call.
        if (topicId == 0 && topicIds != null && topicIds.size() > 0) {
            return topicIds.get(0);
        } else {
            return topicId;
        }
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public List<Long> getTopicIds() {
        return topicIds;
    }

    /**
     * Setting topicIds leaves topicId untouched; the fallback applies only while topicId stays
     * zero.
     */
    public void setTopicIds(List<Long> topicIds) {
        this.topicIds = topicIds;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

    public void setOrgUrl(String orgUrl) {
        this.orgUrl = orgUrl;
    }
}
