/*
 * Holds a user profile as one flat record: identity, int-coded account flags, vendor accounts,
 * region, address and a list of navigation clips. Only name, avatar, desc, region, addr and shop
 * have setters, so these are the values callers can change after the object is filled; every other
 * field is read-only through its getter.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;

import java.util.List;

public class VoUserMe {
	String userId;
	String name;
	String avatar;
	// seconds
	long createTime;
	int anonymous;
	int blockComment;
	int role;
	// valid seconds from createTime, -1 never expires
	long expireSeconds;
	int vip;
	/**
	 * getVendors hands back this list itself, not a copy, so a caller that changes it changes this
	 * object too.
	 */
	List<VoVendor> vendors;
	String desc;
	int blocked;
	int block;
	String phone;
	int following;
	PortalRegion region;
	String addr;
	int shop;
	String weiboId;
	String provider;
	/**
	 * Like vendors, returned by reference through getNavi.
	 */
	List<ClipMeta> navi;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public int getBlockComment() {
		return blockComment;
	}

	public int getRole() {
		return role;
	}

	/**
	 * Combined with createTime this gives the end of validity: createTime 1000 and expireSeconds
	 * 600 mean valid until second 1600, while -1 means no end.
	 */
	public long getExpireSeconds() {
		return expireSeconds;
	}

	public int getVip() {
		return vip;
	}

	public List<VoVendor> getVendors() {
		return vendors;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getBlocked() {
		return blocked;
	}

	public int getBlock() {
		return block;
	}

	public String getPhone() {
		return phone;
	}

	public int getFollowing() {
		return following;
	}

	public PortalRegion getRegion() {
		return region;
	}

	public void setRegion(PortalRegion region) {
		this.region = region;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getShop() {
		return shop;
	}

	public void setShop(int shop) {
		this.shop = shop;
	}

	public String getWeiboId() {
		return weiboId;
	}

	public String getProvider() {
		return provider;
	}

	public List<ClipMeta> getNavi() {
		return navi;
	}
}
