/*
 * An app of the portal, with an id and a name and no accessors.
 */
package com.dormevio.zhiyue.android.model.meta.app;

/**
 * 门户中的一个应用
 */
public class AppInfo {
	String id;
	String name;
}
