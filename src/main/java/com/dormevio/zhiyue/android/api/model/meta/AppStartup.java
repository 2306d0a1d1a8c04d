/*
 * Gathers a status result and message with many nested parts (counts, build parameters, resources,
 * contrib, version, user, a column list, feed, cover and CSS) into one object with a getter and
 * setter for each field. No field is derived or checked, so any part may be null, or zero for
 * numbers, until it is set. Resources arrive as AppResourceBvo, whose headline list holds
 * HeadLineBvo rather than HeadLine.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;

public class AppStartup {
	/**
	 * result and auth are raw ints; this class gives no meaning to any value and accepts any
	 * number.
	 */
	int result;
	String message;
	AppCounts counts;
	BuildParam buildParam;
	AppResourceBvo resources;
	ContribWithUserBvo contrib;

	int auth;
	// 用户VIP过期时间;
	long vipExpTime;
	AppVersion version;
	VoUserMe user;
	/**
	 * columns holds ClipMeta, a type from another package than the other field types here; the
	 * list is stored and returned as given.
	 */
	List<ClipMeta> columns;
	VoUserFeeds feed;
	CoverBvo cover;
	VoCss css;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * setBuildParam is a plain assignment like every other setter, even though it sits apart from
	 * its getter.
	 */
	public void setBuildParam(BuildParam buildParam) {
		this.buildParam = buildParam;
	}

	public AppResourceBvo getResources() {
		return resources;
	}

	public void setResources(AppResourceBvo resources) {
		this.resources = resources;
	}

	public AppCounts getCounts() {
		return counts;
	}

	public void setCounts(AppCounts counts) {
		this.counts = counts;
	}

	public BuildParam getBuildParam() {
		return buildParam;
	}

	public ContribWithUserBvo getContrib() {
		return contrib;
	}

	public void setContrib(ContribWithUserBvo contrib) {
		this.contrib = contrib;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public long getVipExpTime() {
		return vipExpTime;
	}

	public void setVipExpTime(long vipExpTime) {
		this.vipExpTime = vipExpTime;
	}

	public AppVersion getVersion() {
		return version;
	}

	public void setVersion(AppVersion version) {
		this.version = version;
	}

	public VoUserMe getUser() {
		return user;
	}

	public void setUser(VoUserMe user) {
		this.user = user;
	}

	public List<ClipMeta> getColumns() {
		return columns;
	}

	public void setColumns(List<ClipMeta> columns) {
		this.columns = columns;
	}

	public VoUserFeeds getFeed() {
		return feed;
	}

	public void setFeed(VoUserFeeds feed) {
		this.feed = feed;
	}

	public CoverBvo getCover() {
		return cover;
	}

	public void setCover(CoverBvo cover) {
		this.cover = cover;
	}

	public VoCss getCss() {
		return css;
	}

	public void setCss(VoCss css) {
		this.css = css;
	}

}
