/*
 * Fetches and stores the current user, another user's info and the current user's contact, all
 * through excute. Their keys are never null: ME, key("info", userId) and key("contact", userId).
 * Each store method writes the key its getter reads, so a stored Contact is found again only when
 * its getUserId equals the userId later passed to getContact.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.model.meta.user.Contact;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.IOException;

import org.apache.http.HttpException;

public class UserInfoProvider extends ContentProviderTemplateMethod {

	private static final String LOG_TAG = UserInfoProvider.class.getName();

	static final String ME = "me";

	final ZhiyueService zhiyueService;

	public UserInfoProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "user");
		this.zhiyueService = zhiyueService;
	}

	public VoUserMe getUserMe(ExcuteType excuteType)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// userMeWithContent returns an object whose getContent is the raw text, and toUserMe
		// parses that text.
		return excute(excuteType, ME,
				() -> zhiyueService.userMeWithContent().getContent(),
				zhiyueService.getMetaParser()::toUserMe);
	}

	public VoUserMe getUser(String userId, ExcuteType excuteType)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// Another user's info is parsed with toUserMe, the same parser used for the current user.
		return excute(excuteType, key("info", userId),
				() -> zhiyueService.userInfo(userId),
				zhiyueService.getMetaParser()::toUserMe);
	}

	/** The contact (name/address/phone) of the current user userId. */
	public Contact getContact(String userId, ExcuteType excuteType)
			throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// contactGetRaw takes no user id; userId only picks the key.
		return excute(excuteType, key("contact", userId),
				zhiyueService::contactGetRaw,
				zhiyueService.getMetaParser()::toContact);
	}

	public void storeContact(Contact contact) throws JsonFormaterException,
			IOException {
		// The key comes from the contact's own user id, not from a parameter.
		storeJson(key("contact", contact.getUserId()), contact);
	}

	/** user: the current user as JSON. */
	public void storeUserInfo(String user) {
		try {
			// Two overloads write ME: this one takes JSON text and logs failures, while the
			// VoUserMe one serializes its argument and throws.
			store(ME, user);
		} catch (IOException e) {
			Log.e(LOG_TAG, "can't store the current user", e);
		}
	}

	public void storeUserInfo(VoUserMe user) throws JsonFormaterException,
			IOException {
		storeJson(ME, user);
	}
}
