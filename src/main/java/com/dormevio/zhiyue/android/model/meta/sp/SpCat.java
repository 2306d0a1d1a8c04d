/*
 * Holds an id and a name, each readable only through its getter.
 */
package com.dormevio.zhiyue.android.model.meta.sp;

/**
 * 服务号分类
 */
public class SpCat {
	String id;
	String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
