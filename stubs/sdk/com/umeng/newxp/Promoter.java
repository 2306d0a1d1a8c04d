// Stands in for Umeng's ad exchange SDK (com.umeng.newxp), an ad service: one ad as the app reads it.
package com.umeng.newxp;

public class Promoter {
	public String icon;
	public int display_type;
	public String title;
	public String ad_words;
	public String provider;
	public String url;
	public String img;
}
