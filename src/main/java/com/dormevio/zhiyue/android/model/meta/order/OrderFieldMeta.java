package com.dormevio.zhiyue.android.model.meta.order;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 下单时要填的一项: type "tel" is a mobile number, "time" a time of day ("H:mm"), else text
 */
public class OrderFieldMeta {
	public static final String TYPE_TEL = "tel";
	public static final String TYPE_TIME = "time";

	String id;
	String name;
	String type;
	// 1: must be filled in
	@JsonProperty
	int required;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	@JsonIgnore
	public boolean isRequired() {
		return required == 1;
	}
}
