/*
 * Holds a user's id, name, avatar, region and address. The no-argument constructor leaves all five
 * empty, while the User constructor fills each from the matching getter of the given User, which
 * therefore must not be null.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.region.PortalRegion;
import com.dormevio.zhiyue.android.model.meta.user.User;

public class UserInfo {
	String userId;
	String name;
	String avatar;
	PortalRegion region;
	String addr;

	public UserInfo() {
	}

	public UserInfo(User user) {
		this.userId = user.getId();
		this.name = user.getName();
		this.avatar = user.getAvatar();
		this.region = user.getRegion();
		this.addr = user.getAddr();
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public PortalRegion getRegion() {
		return region;
	}

	public String getAddr() {
		return addr;
	}
}
