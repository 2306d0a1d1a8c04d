/*
 * Caches a user's profile. The data comes from a VoUserMe, with its integer flags turned into
 * booleans and the other values copied. Admin, VIP and anonymous status are worked out on each
 * read, from the stored values combined with an expiry check on createTime and expireSeconds. So
 * the same cached object can give different answers as time passes. The other members are plain
 * accessors.
 */
package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 缓存的用户信息
 */
public class User {

	public static int USER_NOT_CREATED_SHOP = 0;
	public static int USER_HAVE_CREATED_SHOP = 1;

	public User() {
	}

	public User(VoUserMe user) {
		super();
		this.id = user.getUserId();
		this.name = user.getName();
		this.avatar = user.getAvatar();
		this.createTime = user.getCreateTime();
		// Only a flag of exactly 1 means anonymous. By contrast, blocked, block and following
		// below treat any nonzero value as true.
		this.anonymous = user.getAnonymous() == 1 ? true : false;
		this.blockComment = user.getBlockComment();
		this.role = user.getRole();
		this.expireSeconds = user.getExpireSeconds();
		this.vip = user.getVip();
		// Vendors is given a reference back to this User. It stays null when the source has no
		// vendors.
		this.vendors = user.getVendors() == null ? null : new Vendors(user.getVendors(), User.this);
		this.desc = user.getDesc();
		this.blocked = user.getBlocked() == 0 ? false : true;
		this.block = user.getBlock() == 0 ? false : true;
		this.phone = user.getPhone();
		this.following = user.getFollowing() == 0 ? false : true;
		this.region = user.getRegion();
		this.addr = user.getAddr();
		this.shop = user.getShop();
		this.weiboId = user.getWeiboId();
		this.provider = user.getProvider();
	}

	/**
	 * ID
	 */
	String id;

	/**
	 * 用户名
	 */
	String name;

	/**
	 * 头像
	 */
	String avatar;

	/**
	 * 创建的时间
	 */
	long createTime;

	/**
	 * 是否匿名
	 */
	boolean anonymous;

	int blockComment;

	/**
	 * 权限，1为管理员
	 */
	int role;

	/**
	 * 自createTime起的有效秒数，-1为不过期
	 */
	long expireSeconds;

	/**
	 * 是否认证用户
	 */
	int vip;

	int shop;
	Vendors vendors;
	String desc;
	boolean blocked;
	boolean block;
	String phone;
	boolean following;
	PortalRegion region;
	String addr;
	String weiboId;
	String provider;

	public PortalRegion getRegion() {
		return region;
	}

	public String getRegionName() {
		return region == null ? "" : region.getName();
	}

	public void setRegion(PortalRegion region) {
		this.region = region;
	}

	public int getShop() {
		return shop;
	}

	public void setShop(int shop) {
		this.shop = shop;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public void setBlockComment(int blockComment) {
		this.blockComment = blockComment;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isFollowing() {
		return following;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isBlock() {
		return block;
	}

	public void setBlock(boolean block) {
		this.block = block;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Vendors getVendors() {
		return vendors;
	}

	public void setVendors(Vendors vendors) {
		this.vendors = vendors;
	}

	public long getExpireSeconds() {
		return expireSeconds;
	}

	public void setExpireSeconds(long expireSeconds) {
		this.expireSeconds = expireSeconds;
	}

	public int getVip() {
		return vip;
	}

	@JsonIgnore
	public boolean isVip() {
		// A vip of 1 counts only until expiry. For example, with expireSeconds 3600 and createTime
		// 3601 seconds ago this returns false. JsonIgnore keeps Jackson from treating this derived
		// value as a property.
		return vip == 1 && !expired();
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getCreateTime() {
		return createTime;
	}

	public boolean isAnonymous() {
		// Expiry makes the user read as anonymous even when the stored flag is false.
		return anonymous || expired();
	}

	public int getBlockComment() {
		return blockComment;
	}

	public int getRole() {
		return role;
	}

	public boolean isAdmin() {
		// Role 1 counts as admin only until expiry, just like isVip.
		return role == 1 && !expired();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	private boolean expired() {
		// createTime is treated as seconds, since it is subtracted from the current time in whole
		// seconds. With createTime 1000, expireSeconds 500 and now at 1600, 600 > 500, so the user
		// is expired. An expireSeconds of -1 never expires.
		return getExpireSeconds() != -1
				&& System.currentTimeMillis() / 1000 - createTime > getExpireSeconds();
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

}
