/*
 * Holds the signed-in user in memory and mirrors its id into the user settings on every change.
 * queryUser reloads the user from the server and, when the reply carries navigation, replaces the
 * app's columns in AppClipManager. userBind binds an sns account and makes the returned user
 * current. getUser(String, ...) builds a user without touching the current one. getUser and
 * setUser share this object's monitor.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.BindUser;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.UserSettings;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The current user. Its id is kept in the settings (read back by AppCountsManager).
 */
public class UserManager {

	final ZhiyueApi api;
	final UserSettings userSettings;
	final AppClipManager appClipManager;
	/**
	 * Read and written only through the synchronized getUser and setUser.
	 */
	User user;
	/**
	 * Set without the lock, unlike user.
	 */
	String weiXinToken;

	public UserManager(ZhiyueApi api, UserSettings userSettings, AppClipManager appClipManager) {
		this.api = api;
		this.userSettings = userSettings;
		this.appClipManager = appClipManager;
	}

	public synchronized User getUser() {
		return user;
	}

	public synchronized void setUser(User user) {
		this.user = user;
		// A null user clears the stored id too, so the settings always match the user held in
		// memory.
		userSettings.setUserId(user == null ? null : user.getId());
	}

	public void setWeiXinToken(String weiXinToken) {
		this.weiXinToken = weiXinToken;
	}

	public Vendors getVendors() {
		// Goes through the synchronized getter, so it sees the latest setUser.
		User current = getUser();
		return current == null ? null : current.getVendors();
	}

	// the current user, with the columns of its own navigation
	public User queryUser(ContentProviderTemplateMethod.ExcuteType excuteType, boolean showBigNaviText,
			boolean hasLatestApp) throws HttpException, DataParserException, NetworkUnusableException, IOException {
		VoUserMe me = api.userMe(excuteType);
		// With no reply, the held user is kept and returned; this is null if none has been set
		// yet.
		if (me == null) {
			return getUser();
		}
		User current = new User(me);
		setUser(current);
		// The columns are replaced only when navigation is present; otherwise the previous ones
		// stay.
		if (me.getNavi() != null) {
			appClipManager.setAppClips(new ClipMetaList(me.getNavi(), showBigNaviText, hasLatestApp));
		}
		return current;
	}

	// another user
	public User getUser(String userId, ContentProviderTemplateMethod.ExcuteType excuteType)
			throws NetworkUnusableException, IOException, HttpException, DataParserException {
		VoUserMe other = api.getUser(userId, excuteType);
		// The other user is never made current.
		return other == null ? null : new User(other);
	}

	// binds an sns account; the server answers with the user it now belongs to
	public User userBind(String provider, String user, String openId, String token, String expireTime)
			throws HttpException, DataParserException {
		BindUser bindUser = api.userBind(provider, user, openId, token, expireTime);
		// A failed bind leaves the current user unchanged and returns null.
		if (bindUser == null || bindUser.getMe() == null) {
			return null;
		}
		User bound = new User(bindUser.getMe());
		if (bindUser.getVendors() != null) {
			// The vendors get a reference to the new user they belong to.
			bound.setVendors(new Vendors(bindUser.getVendors(), bound));
		}
		// Set after the vendors are attached, so the stored user carries them.
		setUser(bound);
		return bound;
	}
}
