/*
 * Holds one order item: its owner, title, memo, status, linked clip and tags, form fields,
 * products, pictures, coordinates, open and close times, a string params map and a raw JSON data
 * string. Apart from getters and setters, it offers list-style access to the form fields and
 * null-safe owner and clip lookups that return an empty string. It also has a params check for
 * messaging and a parse of data into a map. assgin refreshes an item from another one.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import com.dormevio.zhiyue.android.api.model.meta.ArticleStatBvo;
import com.dormevio.zhiyue.android.api.model.meta.ClipBasic;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderItemMeta {

	/**
	 * These are keys into params. Of these, only PARAM_MSG is read inside this class.
	 */
	public static final String PARAM_MSG = "msg";

	public static final String PARAM_MEMBER = "member";
	public static final String PARAM_MEMBER_ENABLED = "member_enabled";
	public static final String PARAM_COUPON = "coupon";
	public static final String PARAM_COUPON_DISABLED = "coupon_disabled";
	public static final String PARAM_MEMBERINTRO = "memberIntro";
	/**
	 * assgin does not copy this field, so an item keeps its own id when refreshed from another.
	 */
	String itemId;
	String cuttURL;
	ArticleStatBvo stat;

	public String getCuttURL() {
		return cuttURL;
	}

	public void setCuttURL(String cuttURL) {
		this.cuttURL = cuttURL;
	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	public void setStat(ArticleStatBvo stat) {
		this.stat = stat;
	}

	String title;

	OrderOwnerMeta owner;
	String imageId;
	String memo;
	ClipBasic clip;
	long createTime;
	long updateTime;
	int status;
	String type;

	String data;
	List<OrderFieldMeta> fields;
	List<OrderProductMeta> products;

	String rev;

	int times;

	Map<String, String> params; // msg 是否支持客户发信 0,1
	String openTime;
	String closeTime;
	List<ImageInfo> pics;
	List<ClipMeta.Tag> tags;

	String lng;
	String lat;

	public OrderItemMeta() {
	}

	public OrderItemMeta(List<OrderFieldMeta> list) {
		// A null list becomes an empty one so size and get work. The no-arg constructor leaves
		// fields null.
		this.fields = list == null ? new ArrayList<OrderFieldMeta>(0) : list;
	}

	// 复制除itemId外的所有字段
	public void assgin(OrderItemMeta orderItem) {
		// Only references are copied. The lists, params map, owner, clip and stat end up shared by
		// both items, so a change through one is seen through the other.
		this.owner = orderItem.owner;
		this.title = orderItem.title;
		this.memo = orderItem.memo;
		this.createTime = orderItem.createTime;
		this.updateTime = orderItem.updateTime;
		this.status = orderItem.status;
		this.type = orderItem.type;
		this.data = orderItem.data;
		this.times = orderItem.times;
		this.fields = orderItem.fields;
		this.imageId = orderItem.imageId;
		this.products = orderItem.products;
		this.clip = orderItem.clip;
		this.tags = orderItem.tags;
		this.rev = orderItem.rev;
		this.lng = orderItem.lng;
		this.lat = orderItem.lat;
		this.openTime = orderItem.openTime;
		this.closeTime = orderItem.closeTime;
		this.params = orderItem.params;
		this.pics = orderItem.pics;
		this.cuttURL = orderItem.cuttURL;
		this.stat = orderItem.stat;
	}

	/**
	 * Requires fields to be non-null, which only the list constructor guarantees.
	 */
	public int size() {
		return fields.size();
	}

	/**
	 * idx must lie from 0 to size() - 1, as List.get requires.
	 */
	public OrderFieldMeta get(int idx) {
		return fields.get(idx);
	}

	public List<ClipMeta.Tag> getTags() {
		return tags;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getTimes() {
		return times;
	}

	public String getRev() {
		return rev;
	}

	public ClipBasic getClip() {
		return clip;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public String getClipId() {
		// A missing clip gives an empty string rather than null, and so does getClipName.
		return clip == null ? "" : clip.getId();
	}

	public String getClipName() {
		return clip == null ? "" : clip.getName();
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public List<ImageInfo> getPics() {
		return pics;
	}

	public boolean canMessage() {
		// A missing msg entry allows messaging, as does "1". Any other value, for example "0",
		// gives false. params must be non-null, since get is called on it directly.
		return params.get(PARAM_MSG) == null || params.get(PARAM_MSG).equals("1") ? true : false;
	}

	public List<OrderProductMeta> getProducts() {
		return products;
	}

	public OrderOwnerMeta getOwner() {
		return owner;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public int getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getItemId() {
		return itemId;
	}

	public String getData() {
		return data;
	}

	public Map<String, String> getDataMap() {
		// The result starts as an empty map and stays so when data is blank or parsing throws.
		// Malformed JSON therefore yields an empty map instead of an exception, and only a
		// successful parse replaces it.
		Map<String, String> map = new HashMap<String, String>();
		try {
			if (StringUtils.isNotBlank(data)) {
				map = JsonParser.getValueEx(data, Map.class);
			}
		} catch (Exception e) {
		}

		return map;
	}

	public List<OrderFieldMeta> getFields() {
		return fields;
	}

	public String getOwnerName() {
		// The owner getters return an empty string when owner is missing. A present owner's own
		// null values pass through unchanged.
		return owner == null ? "" : owner.getName();
	}

	public String getOwnerMemo() {
		return owner == null ? "" : owner.getMemo();
	}

	public String getOwnerTel() {
		return owner == null ? "" : owner.getTel();
	}

	public String getOwnerQq() {
		return owner == null ? "" : owner.getQq();
	}

	public String getOwnerAddress() {
		return owner == null ? "" : owner.getAddress();
	}

	public String getOwnerEmail() {
		return owner == null ? "" : owner.getEmail();
	}

	public String getOwnerUserName() {
		// owner and then owner.getUser() are checked before the name is read, so a missing user
		// also gives an empty string.
		return owner == null ? "" : owner.getUser() == null ? "" : owner.getUser().getName();
	}

	public String getOwnerUserId() {
		return owner == null ? "" : owner.getUser() == null ? "" : owner.getUser().getUserId();
	}

}
