package com.dormevio.zhiyue.android.model.meta.order;

/**
 * What a shop's page shows of the shop itself: its name, picture, description, opening hours
 * and how to reach its owner.
 */
public class OrderShopInfo {
	final String itemId;
	final String imageId;
	final String memo;
	final String openTime;
	final String closeTime;
	final String ownerName;
	final String ownerTel;
	final String ownerAddress;

	public OrderShopInfo(OrderItemMeta meta) {
		itemId = meta.getItemId();
		imageId = meta.getImageId();
		memo = meta.getMemo();
		openTime = meta.getOpenTime();
		closeTime = meta.getCloseTime();
		ownerName = meta.getOwnerName();
		ownerTel = meta.getOwnerTel();
		ownerAddress = meta.getOwnerAddress();
	}

	public String getItemId() {
		return itemId;
	}

	public String getImageId() {
		return imageId;
	}

	public String getMemo() {
		return memo;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getOwnerTel() {
		return ownerTel;
	}

	public String getOwnerAddress() {
		return ownerAddress;
	}
}
