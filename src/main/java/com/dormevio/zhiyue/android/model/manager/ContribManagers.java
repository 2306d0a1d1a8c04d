package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.api.model.meta.BlockedUserList;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContribProvider;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.transform.HtmlParserImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

/**
 * The community post lists, one per type.
 */
public class ContribManagers {

	final ZhiyueApi api;
	final HtmlParserImpl htmlParserImpl;
	final int maxArticleImageWidthPixels;
	final Map<ContribProvider.ContribType, ContribList> contribLists =
			new HashMap<ContribProvider.ContribType, ContribList>();

	public ContribManagers(ZhiyueApi api, HtmlParserImpl htmlParserImpl, int maxArticleImageWidthPixels) {
		this.api = api;
		this.htmlParserImpl = htmlParserImpl;
		this.maxArticleImageWidthPixels = maxArticleImageWidthPixels;
	}

	public synchronized void ifNullThenSet(ContribProvider.ContribType type, ContribList contribList) {
		if (contribLists.get(type) == null) {
			contribLists.put(type, contribList);
		}
	}

	public synchronized ContribList getContribList(ContribProvider.ContribType type) {
		return contribLists.get(type);
	}

	/**
	 * A page of the posts of that type (userId: the current user for ALL, the author for
	 * CONTRIB_BY_USER) from offset on: the first page (offset null) becomes the type's list, a
	 * later one is added to its end. Returns the type's list.
	 */
	public ContribList loadContribList(String userId, ContribProvider.ContribType type,
			ContentProviderTemplateMethod.ExcuteType excuteType, String offset) throws NetworkUnusableException,
			IOException, HttpException, DataParserException {
		ContribWithUserBvo bvo = api.getContribListWithContent(userId, excuteType, offset, null, type, null, null);
		ContribList page = new ContribList(bvo, htmlParserImpl, maxArticleImageWidthPixels);
		synchronized (this) {
			ContribList list = contribLists.get(type);
			if (offset == null || list == null) {
				contribLists.put(type, page);
				return page;
			}
			list.addAll(page);
			return list;
		}
	}

	/** the posts of a blocked user leave every list */
	public synchronized void removeContribByUser(String userId) {
		for (ContribList list : contribLists.values()) {
			list.deleteByUser(userId);
		}
	}

	/** blocks a user: their posts are no longer shown to the current user */
	public ActionMessage contribBlock(String userId) throws HttpException, DataParserException {
		return api.contribBlock(userId);
	}

	public ActionMessage contribRemoveBlock(String userId) throws HttpException, DataParserException {
		return api.contribRemoveBlock(userId);
	}

	/** a page of the users the current user blocks, from offset on, as the server has them now */
	public BlockedUserList getBlockedUserList(String offset) throws NetworkUnusableException, IOException,
			HttpException, DataParserException {
		return api.getBlockedUserList(ContentProviderTemplateMethod.ExcuteType.REMOTE, offset, null);
	}
}
