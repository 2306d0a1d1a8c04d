/*
 * Describes one column: its id, name, images, ordering and display settings, a type code that
 * getColumnType turns into a ColumnType, a sub code that toSubType turns into a SubType, a tag
 * list and a map of string params. equals compares the fields one by one and the tags as a set
 * through Tag equality, while params play no part in it. The static helpers classify codes without
 * an instance.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ClipMeta {
	/**
	 * Fixed column id strings.
	 */
	public final static String USER_FEED_ID = "1001";
	public final static String CONTRIB = "1003";
	public final static String SEARCH = "1004";
	public final static String CHATTING = "1005";
	public static final String PRIVATE_ID = "1010";
	public static final String TAOGAO = "1009";
	public static final String USER_CENTER = "1013";
	String itemId;
	String name;
	String bg;

	int showOrder;
	int showType;
	int editable;
	String image;
	String icon;
	int isNew;
	String url;
	int hpos;
	String htext;
	String desc;
	int following;
	int contrib;
	int sub;
	int role;
	int template;
	int type;

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public void setContrib(int contrib) {
		this.contrib = contrib;
	}

	public void setSub(int sub) {
		this.sub = sub;
	}

	public static enum SubType {
		NO_SUB, ORDER, SP, COUPON, MAX;
	}

	/**
	 * Codes 0 to 3 map to their SubType; any other code, negatives included, gives MAX.
	 */
	public static ClipMeta.SubType toSubType(int type) {
		switch (type) {
		case 0:
			return SubType.NO_SUB;
		case 1:
			return SubType.ORDER;
		case 2:
			return SubType.SP;
		case 3:
			return SubType.COUPON;
		default:
			return SubType.MAX;
		}
	}

	public int getSub() {
		return sub;
	}

	public static class Tag {
		private String id;
		private String name;

		@Override
		public boolean equals(Object o) {
			// Two tags match when both id and name match, with null equal only to null. hashCode
			// mixes the same two fields, so tags work as HashSet keys in tagsEqual.
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;
			Tag tag = (Tag) o;
			return (id != null ? id.equals(tag.id) : tag.id == null) && (name != null ? name.equals(tag.name) : tag.name == null);
		}

		@Override
		public int hashCode() {
			int result = id != null ? id.hashCode() : 0;
			result = 31 * result + (name != null ? name.hashCode() : 0);
			return result;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Sub code 1 is the one toSubType maps to ORDER.
	 */
	public boolean isShop() {
		return sub == 1;
	}

	public boolean isLbs() {
		// True only when params exists and its lbs entry is exactly the string 1.
		return params == null ? false : "1".equals(params.get("lbs"));
	}

	public boolean isNoneAll() {
		return params == null ? false : "1".equals(params.get("noneAll"));
	}

	// 没有全部列表时返回第一个标签
	public String getFirstTag() {
		// Needs noneAll set and at least one tag; otherwise the result is null.
		if (isNoneAll() && tags != null && tags.size() > 0) {
			return tags.get(0).getId();
		} else {
			return null;
		}
	}

	/**
	 * Read by getFirstTag and compared in equals through tagsEqual.
	 */
	private List<Tag> tags;

	/**
	 * Flags such as lbs and noneAll are read from here as the text 1.
	 */
	private Map<String, String> params;

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public boolean equals(Object o) {
		// The argument is cast without a type check, so it must be a ClipMeta. Tags are compared
		// through tagsEqual.
		ClipMeta other = (ClipMeta) o;
		boolean result = StringUtils.equals(itemId, other.getId()) && StringUtils.equals(name, other.getName())
				&& StringUtils.equals(image, other.getImage()) && type == other.getType()
				&& showOrder == other.getShowOrder() && editable == other.getEditable()
				&& template == other.getTemplate() && StringUtils.equals(desc, other.getDesc())
				&& StringUtils.equals(bg, other.getBg()) && showType == other.getShowType()
				&& StringUtils.equals(icon, other.getIcon()) && role == other.getRole() && isNew == other.getNew()
				&& tagsEqual(other) && StringUtils.equals(url, other.getUrl()) && hpos == other.getHpos()
				&& StringUtils.equals(htext, other.getHtext()) && following == other.getFollowing()
				&& contrib == other.getContrib() && sub == other.getSub();
		return result;
	}

	public ClipMeta() {
	}

	public ClipMeta(String id, String name, String image) {
		this.itemId = id;
		this.name = name;
		this.image = image;
	}

	public int getContrib() {
		return contrib;
	}

	public int getFollowing() {
		return following;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public int getHpos() {
		return hpos;
	}

	public void setHpos(int hpos) {
		this.hpos = hpos;
	}

	public String getHtext() {
		return htext;
	}

	public void setHtext(String htext) {
		this.htext = htext;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}

	public int getNew() {
		return isNew;
	}

	public void setNew(int isNew) {
		this.isNew = isNew;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getIcon() {
		return icon;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public int getTemplate() {
		return template;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String id) {
		this.itemId = id;
	}

	public int getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(int showOrder) {
		this.showOrder = showOrder;
	}

	public int getEditable() {
		return editable;
	}

	public void setEditable(int editable) {
		this.editable = editable;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return itemId;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public void setId(String id) {
		this.itemId = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public static enum ColumnType {
		normal,
		plugin, // 插件
		feed,
		user,
		contrib, // 投稿
		search,
		chatting, // 私信
		splitter, // 分割
		cover, // 封面
		coverHistory,// 封面历史
		post, // 发帖
		privated,
		article, // 文章
		setting, // 设置
		usercenter, // 用户中心
		publish, // 发布
		qr, // 二维码
		order,
		square, sp, max
	}

	public ColumnType getColumnType() {
		// Codes below 20 map by ordinal, so 6 gives chatting; 20, the ordinal of max, and anything
		// above give null.
		return type >= ColumnType.max.ordinal() ? null : ColumnType.values()[type];
	}

	/**
	 * Both null counts as equal, and only one null as different. Otherwise the sizes must match
	 * and every tag here must appear in a set built from the other list, so order does not matter.
	 */
	private boolean tagsEqual(ClipMeta other) {
		boolean result = true;
		List<Tag> otherTags = other.getTags();
		if (tags == null) {
			result = (otherTags == null);
		} else {
			if (otherTags == null || otherTags.size() != tags.size()) {
				result = false;
			} else {
				HashSet<Tag> otherTagMap = new HashSet<>(otherTags.size());
				otherTagMap.addAll(otherTags);
				for (Tag tag : tags) {
					if (!otherTagMap.contains(tag)) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns false for feed, user, contrib, chatting, post, order and sp, and true for every
	 * other type.
	 */
	public static boolean userDefinedType(ColumnType columnType) {
		boolean userDefined = true;
		switch (columnType) {
		case feed:
		case user:
		case contrib:
		case chatting:
		case post:
		case order:
		case sp:
			userDefined = false;
			break;
		}
		return userDefined;
	}

}
