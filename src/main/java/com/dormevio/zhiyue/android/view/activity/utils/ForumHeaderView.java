/*
 * Binds one header row of a forum thread, either the post author's header via setDataOwner or a
 * reply's header via setDataReplayer. Both fill the same views, found once in the constructor. The
 * like area is driven through a LikeView built on the same like layout, button and count views,
 * using the forum unlike and like drawables. Both setters build the location text the same way and
 * leave it untouched when no region name is given.
 */
package com.dormevio.zhiyue.android.view.activity.utils;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.article.likeview.LikeView;

public class ForumHeaderView {

    final View root;

    final TextView name;

    final ImageView avatar;

    final TextView owner;

    final TextView time;

    final ImageButton like;

    final TextView likeCount;

    final TextView commentCount;

    final ImageView comment;

    final LinearLayout layLike;

    final TextView loc;

    final TextView commentNo;

    final LikeView likeView;

    public ForumHeaderView(View root) {
        super();
        this.root = root;
        this.name = (TextView) root.findViewById(R.id.creatorName);
        this.avatar = (ImageView) root.findViewById(R.id.creatorAvatar);
        this.owner = (TextView) root.findViewById(R.id.creatorFlag);
        this.time = (TextView) root.findViewById(R.id.publish_date);
        this.likeCount = (TextView) root.findViewById(R.id.text_like_cnt);
        this.commentCount = (TextView) root.findViewById(R.id.text_comment_cnt);
        this.commentNo = (TextView) root.findViewById(R.id.text_comment_no);
        this.like = (ImageButton) root.findViewById(R.id.image_like);
        this.layLike = (LinearLayout) root.findViewById(R.id.lay_like);
        this.comment = (ImageView) root.findViewById(R.id.image_comment);
        this.loc = (TextView) root.findViewById(R.id.creatorLoc);
        // LikeView is given the same three views this class also holds, so count and button state
        // set through it show up in like and likeCount.
        likeView = new LikeView(root.findViewById(R.id.lay_like),
                (ImageButton) root.findViewById(R.id.image_like), (TextView) root.findViewById(R.id.text_like_cnt),
                R.drawable.forum_unlike, R.drawable.forum_like);
    }

    /**
     * Fills the author header: hides the comment number and sets the like count and liked state,
     * avatar, name, time and comment count.
     */
    public void setDataOwner(ZhiyueScopedImageFetcher imager, String name, String avatar, String time, int likeCnt,
                             int commentCnt, boolean like, PortalRegion region, String street,
                             View.OnClickListener layLikeListener) {
        commentNo.setVisibility(View.GONE);
        likeView.setLikeCount(likeCnt);
        // Only a true value changes the like state; false leaves it as it was.
        if (like)
            likeView.setLiked();
        // A non-blank avatar URL is loaded cropped; otherwise the app icon is shown.
        if (StringUtils.isNotBlank(avatar)) {
            imager.loadCroppedImage(avatar, 0, 0, this.avatar);
        } else {
            imager.loadCroppedAppIcon(this.avatar.getContext(), this.avatar);
        }
        this.name.setText(name);
        this.time.setText(time);
        // Concatenation turns the count into text, so 12 becomes "12".
        this.commentCount.setText(commentCnt + "");

        // A null listener leaves any earlier click listener on the like layout in place.
        if (layLikeListener != null) {
            layLike.setOnClickListener(layLikeListener);
        }

        // Location text is the flag_from string, then the region name, then "-street" only when
        // street is non-blank. Region "Haidian" with street "Zhongguancun" gives the prefix plus
        // "Haidian-Zhongguancun"; without a street it is the prefix plus "Haidian".
        if (region != null && StringUtils.isNotBlank(region.getName())) {
            String locStr = root.getContext().getString(R.string.flag_from);
            locStr += region.getName();
            if (StringUtils.isNotBlank(street)) {
                locStr += "-" + street;
            }
            loc.setText(locStr);
        }
    }

    /**
     * Fills a reply header: shows the reply number, flags the replier as post owner when the names
     * match, and hides the like and comment widgets.
     */
    public void setDataReplayer(ZhiyueScopedImageFetcher imager, UserInfo blogOwner, String name, String avatar,
                                String time, String no, PortalRegion region, String street) {
        commentNo.setVisibility(View.VISIBLE);
        // A null blogOwner always hides the owner flag.
        if (blogOwner != null && StringUtils.equals(blogOwner.getName(), name)) {
            owner.setVisibility(View.VISIBLE);
        } else {
            owner.setVisibility(View.GONE);
        }

        like.setVisibility(View.GONE);
        likeCount.setVisibility(View.GONE);
        commentCount.setVisibility(View.GONE);
        comment.setVisibility(View.GONE);

        // With a blank avatar and a non-blank name nothing is loaded, so the image view keeps what
        // it showed before; the app icon is used only when both are blank.
        if (StringUtils.isNotBlank(avatar)) {
            imager.loadCroppedImage(avatar, 0, 0, this.avatar);
        } else if (StringUtils.isBlank(name)) {
            imager.loadCroppedAppIcon(this.avatar.getContext(), this.avatar);
        }
        this.name.setText(name);
        this.time.setText(time);
        this.commentNo.setText(no);

        if (region != null && StringUtils.isNotBlank(region.getName())) {
            String locStr = root.getContext().getString(R.string.flag_from);
            locStr += region.getName();
            if (StringUtils.isNotBlank(street)) {
                locStr += "-" + street;
            }
            loc.setText(locStr);
        }
    }

    public LikeView getLikeView() {
        return likeView;
    }

}
