/*
 * Declares the navigation entry points a menu can trigger, such as login, VIP info, settings,
 * search, column and user feeds, drafts, chat, publishing, orders and plugin pages. Methods that
 * take a ClipMeta also take a flag named bHasBranch, which the implementation passes on with the
 * column.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.view.activity.vip.VipCenterActivity;

/**
 * SplitMenuScrollController stores an instance of this type in the MenuAdapterContext it gives to
 * its adapter, so grid items can navigate without holding the host activity.
 */
public interface IMenuAction {
	/**
	 * 登陆/绑定微社区
	 */
	public abstract void gotoBindVip();

	/**
	 * 显示微社区VIP信息
	 * 
	 * @param meta
	 */
	public abstract void gotoShowVipInfo(VipCenterActivity.Meta meta);

	/**
	 * 登陆
	 */
	public abstract void gotoLogin();

	/**
	 * 设置
	 */
	public abstract void gotoSetting();

	/**
	 * 个人动态
	 */
	public abstract void gotoUserFeed(ClipMeta appClip, boolean bHasBranch);

	/**
	 * 我的关注
	 */
	public abstract void gotoMyLike(ClipMeta appClip, boolean bHasBranch);

	/**
	 * 搜索
	 */
	public abstract void gotoSearch();

	/**
	 * 栏目前往
	 * 
	 * @param appClip
	 * @param bHasBranch
	 */
	public abstract void gotoClip(ClipMeta appClip, boolean bHasBranch);

	/**
	 * 草稿
	 */
	public abstract void gotoDraft();

	/**
	 * 投稿箱
	 */
	public abstract void gotoContriblist(ClipMeta appClip, boolean bHasBranch);

	/**
	 * 聊天室/媒体联系人
	 */
	public abstract void gotoChatting(String activeClipId);

	/**
	 * 前往发表
	 */
	public abstract void gotoPublish();

	/**
	 * 活动选择
	 */
	void gotoSp(String clipId, String clipName);
	

	/**
	 * 投稿
	 */
	void gotoTougao();

	/**
	 * 前往悬赏/订单
	 */
	void gotoPublishOrder();

	/**
	 * 前往插件
	 */
	void gotoPlugin(String pluginUrl, String clipId, String clipName);
}
