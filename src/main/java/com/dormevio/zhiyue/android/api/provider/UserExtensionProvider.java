/*
 * Fetches the user's coupons of one status and the member-card list through excute, keying only
 * the first page. It also lets the caller overwrite the stored coupons of a status. update and
 * getMyCouponList both go through couponKey, so a status maps to one key for both.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.model.meta.coupon.CouponItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The current user's coupons (per status) and member cards.
 */
public class UserExtensionProvider extends ContentProviderTemplateMethod {

	static final String MEMBER_CARD = "member_card";

	final ZhiyueService zhiyueService;

	public UserExtensionProvider(SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		super(systemManagers, "extension");
		this.zhiyueService = zhiyueService;
	}

	public CouponItemMetas getMyCouponList(ExcuteType excuteType, int status,
			String offset) throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// The status goes to both the key and the remote call, so each status has its own
		// first-page key.
		return excute(excuteType,
				firstPage(offset) ? couponKey(status) : null,
				() -> zhiyueService.getCouponMy(status, offset),
				zhiyueService.getMetaParser()::toCouponItemMetas);
	}

	public OrderItemMetas getMyMemberCardList(ExcuteType excuteType,
			String offset) throws NetworkUnusableException, HttpException,
			DataParserException, IOException {
		// myMember gets a null second argument, and toOrderItemsMetas parses the card list into
		// OrderItemMetas.
		return excute(excuteType, firstPage(offset) ? MEMBER_CARD : null,
				() -> zhiyueService.myMember(offset, null),
				zhiyueService.getMetaParser()::toOrderItemsMetas);
	}

	public void update(int status, CouponItemMetas metas) throws IOException {
		try {
			storeJson(couponKey(status), metas);
		} catch (JsonFormaterException e) {
			// Wrapping the JSON error in an IOException, with the error as its cause, leaves
			// update with IOException as its only checked exception.
			throw new IOException("can't write the coupons of status " + status, e);
		}
	}

	/**
	 * The int status becomes text, so status 2 gives key("coupon", "2").
	 */
	static String couponKey(int status) {
		return key("coupon", "" + status);
	}
}
