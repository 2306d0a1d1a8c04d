package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.model.meta.UserInfo;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户下的一个订单: status 0 waiting for the shop to confirm, 1 confirmed. A refused order comes
 * back without an orderId and with the server's message.
 */
public class OrderOrderMeta {
	public static final int STATUS_UNCONFIRMED = 0;
	public static final int STATUS_CONFIRMED = 1;

	String orderId;
	// 店铺的itemId
	String itemId;
	// the shop's title
	String title;
	// what the user filled in, a JSON object of field name to value
	String data;
	List<OrderProductMeta> products;
	int status;
	long createTime;
	// who placed it
	UserInfo user;
	String message;

	public String getOrderId() {
		return orderId;
	}

	public String getTitle() {
		return title;
	}

	/** the filled-in fields, in their order */
	public Map<String, String> getDataMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			if (StringUtils.isNotBlank(data)) {
				map = JsonParser.getValueEx(data, LinkedHashMap.class);
			}
		} catch (Exception e) {
		}
		return map;
	}

	public List<OrderProductMeta> getProducts() {
		return products;
	}

	public int getStatus() {
		return status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public UserInfo getUser() {
		return user;
	}

	public String getMessage() {
		return message;
	}
}
