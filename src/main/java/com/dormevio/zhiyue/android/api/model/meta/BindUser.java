/*
 * Pairs one VoUserMe record, me, with a list of VoVendor records; both are stored and returned as
 * given, without checks.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class BindUser {
	VoUserMe me;
	List<VoVendor> vendors;

	public VoUserMe getMe() {
		return me;
	}

	public void setMe(VoUserMe me) {
		this.me = me;
	}

	public List<VoVendor> getVendors() {
		return vendors;
	}

	public void setVendors(List<VoVendor> vendors) {
		this.vendors = vendors;
	}

}
