package com.dormevio.zhiyue.android.model.meta.push;

/**
 * 推送消息
 */
public class PushVO {
	// 消息类型
	int type;
	// 应用id
	String pid;
	String ct;
	// 文章id
	long aid;
	String msg;
	// 群消息id
	int qmid;
	String taskid;
	// 本地取回的文章json
	String articleContent;
}
