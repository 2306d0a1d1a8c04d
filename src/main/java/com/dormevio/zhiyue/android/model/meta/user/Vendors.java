package com.dormevio.zhiyue.android.model.meta.user;

import com.dormevio.zhiyue.android.api.model.meta.VoVendor;

import java.util.List;

/**
 * 用户绑定的第三方账号
 */
public class Vendors {
	List<VoVendor> vendors;
	// 不写进json：User里也存着Vendors
	transient User user;

	public Vendors() {
	}

	public Vendors(List<VoVendor> vendors, User user) {
		this.vendors = vendors;
		this.user = user;
	}

	public Vender getVendor(String venderId) {
		for (VoVendor vendor : vendors) {
			if (venderId.equals(vendor.getId())) {
				return new Vender(vendor);
			}
		}
		return null;
	}

	public List<VoVendor> getVendors() {
		return vendors;
	}

	/** the ids of the vendors the user has bound, joined with ",": where a post goes by default */
	public String getTarget() {
		StringBuilder target = new StringBuilder();
		for (VoVendor vendor : vendors) {
			if (vendor.getBind() == 1) {
				target.append(target.length() == 0 ? "" : ",").append(vendor.getId());
			}
		}
		return target.toString();
	}

	// whether the user has bound any of them
	public boolean hasBinded() {
		for (VoVendor vendor : vendors) {
			if (vendor.getBind() == 1) {
				return true;
			}
		}
		return false;
	}
}
