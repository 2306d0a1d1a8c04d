/*
 * Carries one push: its numeric type, ids of the app, article, group message and task, the message
 * text, and article JSON fetched locally.
 */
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

	public int getType() {
		return type;
	}

	public String getPid() {
		return pid;
	}

	public String getCt() {
		return ct;
	}

	public long getAid() {
		return aid;
	}

	public String getMsg() {
		return msg;
	}

	public int getQmid() {
		return qmid;
	}

	public String getTaskid() {
		return taskid;
	}

	public String getArticleContent() {
		return articleContent;
	}

	/**
	 * The only field with a setter; the others are read-only here.
	 */
	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}
}
