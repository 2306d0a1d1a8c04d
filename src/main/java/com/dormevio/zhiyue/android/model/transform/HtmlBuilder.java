/*
 * Builds one HTML page for an article view by appending to a single buffer in call order, so the
 * caller must call the methods in page order. A page opens with beginCssFile (or the deprecated
 * begin), or with appendHtmlCssAndScript, which wraps an existing HTML document. Body content
 * comes from the paragraph, text, image, comment and anchor methods, end appends the closing tags,
 * and toString returns the text. The head carries a viewport meta tag plus two script blocks:
 * font-size functions that act on the element with id content, and changeImageSrc, which swaps the
 * src of images whose real_src matches the MD5 written by addImage. Static helpers size video
 * posters and turn an image link hint into a position in an image list.
 */
package com.dormevio.zhiyue.android.model.transform;

import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.meta.article.ArticleCommentMeta;
import com.dormevio.zhiyue.android.model.meta.article.VideoImage;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.MD5String;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.List;

/**
 * 用于构造html文本内容的辅助类
 */
public class HtmlBuilder {

	/**
	 * Every instance method appends here and nothing ever clears it, so one instance builds
	 * exactly one page.
	 */
	final StringBuilder builder;

	/**
	 * The capacity is only a starting size; the StringBuilder still grows past it if the content
	 * is longer.
	 */
	public HtmlBuilder(int capacity) {
		// 加入html的固定头尾开销
		builder = new StringBuilder(capacity + 512);
	}

	@Override
	public String toString() {
		return builder.toString();
	}

	/**
	 * Inlines the stylesheet text as a style element, so it belongs between the head tags that the
	 * begin methods write.
	 */
	public void addCss(String css) {
		builder.append("<style type=\"text/css\">");
		builder.append(css);
		builder.append("</style>");
	}

	/**
	 * Writes only the inline css, with no viewport meta or scripts, so
	 * fontSmall/fontMedium/fontLarge and changeImageSrc are not defined on pages opened this way.
	 */
	@Deprecated
	public void begin(String css) {
		builder.append("<html><head>");
		addCss(css);
		builder.append("</head><body>");
		builder.append("<div id=\"content\" class=\"content\" >"); // 加入正文属性
	}

	/**
	 * A null cssFile skips the stylesheet link but still writes the meta and scripts. The theme
	 * becomes the body class "t7-" + theme, e.g. "pink_st01" gives t7-pink_st01, which is what the
	 * .t7-* rules in defaultCss select. The div with id content opened here is the one fontSizeJS
	 * resizes, and end closes it.
	 */
	public void beginCssFile(String cssFile,String theme) {
		builder.append("<html><head>");
		if(cssFile != null) {
			addCssFile(cssFile);
		}
		builder.append(headMeta).append(fontSizeJS).append(loadImageJs);
		builder.append("</head><body class=\"t7-"+theme+"\">");
		builder.append("<div id=\"content\" class=\"content\">"); // 加入正文属性
	}

	/**
	 * The href is written exactly as given.
	 */
	private void addCssFile(String cssFile) {
		builder.append("<link rel=\"stylesheet\" type=\"text/css\" href=\""
				+ cssFile + "\">");
	}

	/**
	 * The md5 must equal the real_src attribute that addImage wrote, i.e. MD5String.getMD5 of the
	 * image URL. For example, md5 "abc" and srcUrl "img.png" give
	 * javascript:changeImageSrc('abc','img.png');
	 */
	public static String buildchangeImageSrcScript(String md5, String srcUrl) {
		return "javascript:changeImageSrc('" + md5 + "','" + srcUrl + "');";
	}

	/**
	 * Replaces the given document's head with this page's stylesheet link, meta, scripts and video
	 * stylesheet, then keeps everything after its body tag unchanged. No content div is added
	 * here, so fontSizeJS only works if the given html has an element with id content.
	 */
	public void appendHtmlCssAndScript(String html, String cssFile,
			String theme) {
		String bodystr = "<body>";
		// Only the first exact "<body>" is found; a body tag that carries attributes does not
		// match, and then nothing at all is appended.
		int body_last = html.indexOf(bodystr);
		if (body_last != -1) {
			builder.append("<html><head>");
			if (cssFile != null) {
				addCssFile(cssFile);
			}
			builder.append(headMeta).append(fontSizeJS).append(loadImageJs);
			builder.append("<link href=\"file:///android_asset/raw/video.css\" rel=\"stylesheet\" type=\"text/css\">");
			// The body is cut after the tag's six characters. For "<html><body><p>a</p>" the tag
			// starts at 6, so the kept text is substring(12) = "<p>a</p>", and any closing tags in
			// the original are kept as well.
			builder.append("</head><body class='t7-" + theme + "'>").append(
					html.substring(body_last + bodystr.length()));
		}
	}

	/**
	 * Placeholder src that addImage writes for every image until changeImageSrc swaps in the real
	 * file.
	 */
	private static final String transparentImage = "file:///android_asset/raw/article_default.png";
	private static final String defaultImage = "file:///android_asset/raw/imgloading.gif";

	/**
	 * Base stylesheet for addCss. It hides a set of classes from source pages with display:none,
	 * sets the .content column's font, margins and justification, and themes the page through the
	 * body classes t7-<theme> that beginCssFile sets. The .lnk before/after pieces all use one
	 * inline PNG, and background-position selects which part of it shows for lnk-t0 and lnk-t1.
	 */
	public static final String defaultCss = "" + "body{"
			+ "margin:0;overflow-x:hidden;background:#efeff4;" + "}"
			+ "\n.gray{background: #fafafa}" + " a{text-decoration: none;}"
			+ "\n.users, .si,.fy,.fed, h1, .source, .time, #source-link,.line,.nfin, .nba-r, #page-nav, #item-note,.item-note, .embed-video, .t-url, .t-desc, .t-more {display:none}"
			+ "\n.content{color:#111;font:17px helvetica;margin:0 20px;"
			+ "text-align:justify;line-height:1.5em;overflow-x:hidden;padding-bottom:1em}"
			+ "\n.h2{font:11.5px helvetica;color:#999;margin-top:5px}"
			+ "\n.img, .img span {text-align:center;display:block}" + ""
			+ "\n.content img {max-width: 99% !important}"
			+ "\n.vi{position:relative;display:block;text-align:center}"
			+ "\n.gw .ht, .hw .gt {color: #aaa}"
			+ "\n.content a {color:#333}"
			+ "\ntable {width:100%}"
			+ "\n.bi .content{font-size:18px}"
			+ "\n.sm .content{font-size:14px}"
			+ "\n.mi .content{font-size:16px}"
			+ "\nblockquote {padding: 0 0 0 15px;margin: 0 0 18px;border-left: 5px solid #eeeeee;}"
			+ "\n.video {width: 300px;height: 200px;margin: 10px auto;}"
			+ "\n.video video, .video-js {width:300px; height:200px} .video-js {overflow:hidden}"
			+ "\n.weibo{background-color:#fff; margin: 10px}"
			+ "\n.ut{vertical-align:top;border:2px transparent;display:inline-block;padding-left:6px;position:absolute;width:70px;height:15px;background:#fff;color:#bdbdbd;left:30px;top:-10px;}"
			+ "\n.wh,.oh{float:left;padding:10px;}"
			+ "\n.wh img{width:30px;height:30px;}"
			+ "\n.wt,.ot{margin-left:50px;line-height:20px;padding:15px 15px 10px 0;min-height: 25px;}"
			+ "\n.wt span{color:#444;font-weight:700;}"
			+ "\n.r{-webkit-border-radius:4px;}"
			+ "\n.w,.o{color:#666;font-size:.9em;line-height:1.2em;text-align:justify;}"
			+ "\n.o{background-color:#f7f7f7;border:1px #eee solid;font-size:.8em;line-height:1.2em;margin-top:20px;position:relative;padding:0 10px 10px 0;}"
			+ "\n.oh img{width:25px;height:25px;}"
			+ "\n.ot{margin-left:45px;padding:15px 0 0;}"
			+ "\n.ub{margin:15px 0 0 70px;}"
			+ "\n.ui{font-size:.8em;width:260px;height:60px;display:inline-block;margin:auto;padding:10px 0;}"
			+ "\n.n{line-height:1em;padding:0 0 4px;}"
			+ "\n.ws{height:2px;margin-top: 5px;}"
			+ "\n.box{border:0 solid #bbb;display:inline-block;}"
			+ "\n.box2{border:0 solid #bbb;width:50px;height:50px;float:left;margin:10px;}"
			+ "\n.lnk:before,.lnk:after {"
			+ "\n    background: url(data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAKAAAAAgCAYAAACVf3P1AAADTElEQVR4Ae1X224sMQjb9v//uS1VvUIW5LIBkulOXjIBArbjrs55PA5bX3/rMFg3nCQFPpL6TrcV33mXPn6Wl7vj11Zg+8O2jKelvU2o1fg/31sNOGo+yH2KCT3cp+CDXlfYtxnQekTrAbnOqqkSmrHw3J3YGMtVzp87gFoP6T2eF9+Bm2cKNlmIW7yQO3UXzFg7MJYbUMgyUf2InOOzdZ9rMs48dwZzBp6InsyJzxEzej3KDciARh5ypIb7Zp5PwxPJtdqEpQZkcld8SAuzjjHHSHNE99K4de9KDqUGBGHZZWnS9/ceBbx3qDJhiQGFDJbILN8zcs/Wz/S+ax+PnSZM/RUaMY5HHsbgHr163IveNQ7GoHMyl/PRWLL6MQ/MyeST9gvokQEp7K26Vg73d+9XwDiqkWe0TI4pBrQACzksFsSqt2Jyn++edr4CxpZmHn7rPVp9RnPhBrSAMik5ywJI/S2xkR64u2O38AkO5rEDW8RMj4fHe2Xm0wQrTXDXAuiRwR3eI3pwz6izxgZeOiZzEI+aubMPcwOWSI5hv4AW2FmgET0gUvYOrLMcs3FF9q/gFmJAPIYmPws+ooeen/E9wsnikYGlomcFl2UDWiC9h7JqRUgr7vWoEL41Q+MCbh3z+LR6npgDN8bGXDk/e176N6AF0gNo1XpgvR5efXWcuQCvFwc+zkscd1Fzwm7hzMIaasCemB4xLXqvh67d+c1cgJvjeDgrbuFHHytXEfNwZuF62YAMdBQg34Ooo/dRf8LOXMCB47NY0Wf23mq9hzsTT4gBMwGuipp9nx8NWnAcOJDHebQO9Vn7LhzlBtRE+TGyxM3uqznJLM1L53TcwjRTa91/Nabn6h49vLr21e/l/wXPDPaIzvQ4sZYfSvOUHNaJ2DVWjU8w63PWd5kBPaJZxKr78oMJX1mjOGZqR3v26ryZzKXXZyUfYkCPCIBZ+UqSwJG9W5yEu6zWbM5bfVr3I3PVs5d+ZkeE4xoRq5pk5AON9rJ4467mz3U6h/rMXc+vni28Qg342/CHBQTT5BDbQRKzq3eLfw/DO+kjWjzN0hPGy8+I/G7iQrMRjd5Vm2UDisi3wLDavc8qEGJADLWM+K5/2dDk3tsKfAO3BtwiY8nNBwAAAABJRU5ErkJggg==)"
			+ " no-repeat;" + "\n \tbackground-size: 80px 16px" + "\n}"
			+ "\n.lnk{line-height:25px;margin-left:31px;position:relative;margin-right:25px;color:#fff !important;"
			+ "display:inline-block;"
			+ "text-decoration:none;background: #16a085;white-space: nowrap;font-size:17px !important}"
			+ "\n.lnk:before{width:28px;display:inline-block;height:25px;line-height:25px;position:absolute;content:'';left:-28px;top:0;-webkit-border-radius:2px 0 0 2px}"
			+ "\n.lnk:after{width:20px;content:'';display:inline-block;position:absolute;right:-20px;"
			+ "height:25px;top:0;background-position: -58px 4px;-webkit-border-radius:0 2px 2px 0;}"
			+ "\n.lnk-t0,.lnk-t0:before,.lnk-t0:after {background-color:#16a085}"
			+ "\n.lnk-t1,.lnk-t1:before,.lnk-t1:after {background-color:#ed7c11}"
			+ "\n.lnk-t1:before {background-position:0 4px}"
			+ "\n.lnk-t0:before {background-position:-30px 4px}"
			+ "\n.wb img {max-width: 220px}" + "\np {margin: 10px 0;}"
			+ "\naudio {width: 100px;}" + "\n.audio {text-align: center}"
			+ "\n.map{margin:0;padding:0;width:99%;text-align:center}"
			+ "\n@media only screen and (-webkit-min-device-pixel-ratio: 2) {.map {width:100%}}"
			+ "\n.article, .related {text-decoration: none; color: #3498db !important; font-weight: bold;}"
			+ "\na.related {display: block;}"
			+ "\na.related span { margin-right: 5px;color: #fff; font-size: 0.8em;padding: 2px;background-color: #2980b9;}"
			+ "\n.slide em{position:absolute;right:5px;bottom:5px;background:rgba(0,0,0,.6);padding:4px 8px;line-height:25px;color:#fff;font-style: normal;}"
			+ ".slide .a{display:block;position:relative;overflow:hidden;padding:5px;border:1px solid #999;background:#fff;position:relative;"
			+ "line-height:0;max-height:300px;min-height:100px}"
			+ ".slide .sp{position:absolute;bottom:0;width:100%;left:0;right:0;height:5px;background:#fff}"
			+ ".slide .l{text-align:center;width:100%;display:block;color:#999;font-weight:400;text-decoration: none; }"
			+ ".slide img{width:100%}"
			+ "\n.au{border:1px solid #b3b3b3;background:#fff;padding:10px;height:40px;"
			+ "text-decoration:none;overflow:hidden}"
			+ ".au-p{float:left;margin-right:10px}"
			+ ".au-p img{border-radius:40px}"
			+ ".au-n{font-size:17px;line-height:23px;color:#111}"
			+ ".au-d{font-size:12px;line-height:20px;color:gray;}"
			+ ".au-i{float:right;width:16px;height:16px;display:inline-block;border-right:1px solid #bcbcbc;"
			+ "border-top:1px solid #bcbcbc;-webkit-transform:rotate(45deg);margin:10px}"
			+ ".au-d,.au-n{display:block;white-space: nowrap;max-width: 200px;text-overflow:ellipsis;overflow: hidden;}"
			+ ".au a{text-decoration:none;overflow:hidden}"
			+ "\na:focus,a:active {outline:none}"
			+ "\n/* themes */"
			+ "\n.theme-blue_st01,.theme-blue{background: #EFF2F5}"
			+ "\n.theme-pink_st01,.theme-pink {background: #faf7f9}"
			+ "\n.theme-pink_st01 .content {color: #664752}"
			+ "\n.theme-grey_st01_2,"
			+ " .theme-gray_st01_2 {background: #f2f2f2}"
			+ "\n.t7-grey_st01, .t7-gray_st01, .t7-gray_st01_2 {background-color:#efeff4 !important}"
			+ "\n.t7-grey_st01 .content,.t7-gray_st01 .content {color: #111}"
			+ "\n.t7-grey_st01 .article,"
			+ ".t7-grey_st01 .related,"
			+ ".t7-gray_st01 .article,"
			+ ".t7-gray_st01 .related {color:#3498db !important}"
			+ "\n.t7-pink_st01 {background-color:#faf2f3 !important}"
			+ "\n.t7-pink_st01 .content {color: #a81c28}"
			+ "\n.t7-pink_st01 .article,"
			+ ".t7-pink_st01 .related {color: #f24655 !important}"
			+ "\n.t7-blue_st01 {background-color:#f2f7fa !important}"
			+ "\n.t7-blue_st01 .content {color:#0f2d41}"
			+ "\n.t7-blue_st01 .article,"
			+ ".t7-blue_st01 .related {color: #2a7aaf !important}"
			+ "\n.t7-red_ckxx01 {background-color:#efeff4 !important}"
			+ "\n.t7-red_ckxx01 .content {color:#111}"
			+ "\n.t7-red_ckxx01 .article,"
			+ ".t7-red_ckxx01 .related {color: #3498db !important}"
			+ "\nh1.md {display:block;line-height:2.2em}"
			+ "\n.af .au-n {color: #3498db !important;font-weight: bold;}"
			+ "\n.contact{border:1px solid #b3b3b3;background:#fff;padding:10px;height:40px;text-decoration:none;overflow:hidden;height:75px}"
			+ "\n.contact .box{border:0 solid #bbb;display:block}"
			+ "\n.contact .name{font-weight:bold;display:block;margin-top:5px;margin-bottom:10px;font-size:1.2em}"
			+ "\n.contact .addr{font-size:12px;font-size:.9em;color:gray}"
			+ "\n.contact .phone{float:right;width:60px;height:75px;display:inline-block;border-left:1px solid #ccc;padding-left:10px;text-align:center;color:#2ecc71}"
			+ "\n.contact .phone a{display:block;color:#2ecc71;font-size:14px}"
			+ "\n.contact .call-img{background:url(http://res.cdn.example/t.png) no-repeat;background-size:30px;width:30px;height:30px;padding:3px;margin:13px 15px auto;display:block}"
			+ "";
	/**
	 * Extra rules whose .comment, .c_name, .c_avatar, .c_date and .c_text selectors match the
	 * markup from addBlockQuote, and whose .anchor rules match addAnchor. The 18px content size
	 * equals what fontMedium sets.
	 */
	public static final String androidCss = "" + "\n.content{font-size:18px;}"
			+ "\n.content img{max-width:8000px;max-height:8000px}"
			+ "\n.comment {border: 2px solid #d9d9d9; border-left-width:6px; "
			+ " margin:10px;  padding:10px; background:#fcfbf7}"
			+ "\n.comment p{margin:0;padding:0}"
			+ "\n.comment .c_name{color:#999;clear:both;}"
			+ "\n.comment .c_avatar{width:25px;height:25px;margin-right:5px;padding-bottom:5px;vertical-align:middle}"
			+ "\n.comment .c_date{float:right;font-size:80%;color:#ccc;}"
			+ "\n.comment .c_text{margin-top:5px;clear:both;color:#2c81c9;}"
			+ "\n.anchor{display:block;width:auto;padding-left:25px}"
			+ "\n.anchor span{font-size:17px}"
			+ "\n.imagebackground { background : url(file:///android_asset/raw/imgloading.gif) no-repeat center;}";

	/**
	 * Upper cap, in pixels, on the minimum poster height that getVideoImage enforces.
	 */
	private static final int MINHEIGHT = 140;

	/**
	 * Fits a video poster into maxWidthPixels. It first raises short posters to a minimum height
	 * while keeping their aspect ratio, then shrinks any poster that is too wide to the full
	 * width. That last step can take the height back below the minimum.
	 */
	public static VideoImage getVideoImage(String poster, int org_width,
			int org_height, int maxWidthPixels) {

		// Three quarters of the width, using integer division first, capped at 140. For example,
		// 360 gives 90*3=270, so the result is 140; 100 gives 25*3=75.
		int minHeight = Math.min(maxWidthPixels / 4 * 3, MINHEIGHT);

		// With an unknown size the poster takes the full width and a 0.563 height ratio, e.g. 360
		// wide gives (int)202.68 = 202 high.
		if (org_width == 0 || org_height == 0) {
			return new VideoImage(maxWidthPixels, (int) (maxWidthPixels * .563), poster);
		}

		int width0 = org_width;
		int height0 = org_height;

		// For example, a 200x100 poster with minHeight 140 becomes 140 high and 200/100*140 = 280
		// wide.
		if (org_height < minHeight) {
			height0 = minHeight;
			// Zero was ruled out above, so the else branch handles only a negative height, which
			// falls back to the full width.
			if (org_height > 0) {
				width0 = (int) ((float) org_width / org_height * minHeight);
			} else {
				width0 = maxWidthPixels;
			}
		} 
		// Continuing the example with a maximum of 200: the height becomes 140/280*200 = 100 and
		// the width 200.
		if (width0 > maxWidthPixels) {
			height0 = (int) ((float) height0 / width0 * maxWidthPixels);
			width0 = maxWidthPixels;
		}
        return new VideoImage(width0, height0, poster);
	}

	/**
	 * Fixes the page width to the device width and disables user zoom.
	 */
	public static final String headMeta = "<meta name=\"viewport\" content=\"width=device-width,"
			+ " initial-scale=1, maximum-scale=1, user-scalable=0\"/>";

	/**
	 * Each function sets an inline font size on the element with id content, which overrides the
	 * .content rules in the stylesheets.
	 */
	public static final String fontSizeJS = "<script type=\"text/javascript\">"
			+ "function fontSmall(){document.getElementById('content').style.fontSize = '14px';}"
			+ "function fontMedium(){document.getElementById('content').style.fontSize = '18px';}"
			+ "function fontLarge(){document.getElementById('content').style.fontSize = '22px';}"
			+ "</script>";

	/**
	 * Scans every img element and sets src on each one whose real_src attribute equals imageid. It
	 * is called through the URL from buildchangeImageSrcScript.
	 */
	public static final String loadImageJs = "" + "<script type=\"text/javascript\">"
			+ "function changeImageSrc(imageid, destSrc) {"
			+ "var elems = document.getElementsByTagName('img');"
			+ " for(var a=0;a<elems.length; a++) {"
			+ "if(elems[a].getAttribute('real_src') == imageid) { elems[a].src = destSrc; elems[a].class = \"\" }}"
			+ "}" + "</script>";

	/**
	 * Emits an image that first shows transparentImage, with its MD5 in real_src so changeImageSrc
	 * can find it later. The whole image is wrapped in a link to viewImageUrlBase() followed by
	 * pos, so a tap carries the image's position.
	 */
	public void addImage(String imageUrl, int width, int height, int pos) {
		String md5 = MD5String.getMD5(imageUrl);

		// This local builder shadows the field; the piece is assembled here and appended to the
		// page once at the end.
		StringBuilder builder = new StringBuilder();
		// pos is appended in decimal, e.g. 3 gives the base URL followed by "3"; getImageHint and
		// findPos read such a position back.
		builder.append("<a href='").append(ZhiyueUrl.viewImageUrlBase() + pos+ "'>");
		builder.append("\n<div align=\"center\"><img href = \"")
				.append(ZhiyueUrl.viewImageUrlBase()).append("\" src = \"");
		builder.append(transparentImage);
		builder.append("\"");
		builder.append(" real_src = \"");
		builder.append(md5);
		builder.append("\"");
		builder.append(" height = '");
		builder.append(height);
		builder.append("' width = '");
		builder.append(width);
		builder.append("' /></div>\n");
		builder.append("</a>");

		String s = builder.toString();
		this.builder.append(s);
	}

	/**
	 * The user name and the paragraph go through StringUtils.htmlTextEscap, while the avatar URL
	 * and the date are written as given. The inner braces only group the appends visually.
	 */
	public void addBlockQuote(String userAvatarUrl, String userName,
			String commentDate, String paragraph) {
		builder.append("<blockquote class=\"comment\">");
		{
			builder.append("<p class=\"c_name\">");
			{
				builder.append("<img alt=\"\" class=\"c_avatar\" src=\"").append(userAvatarUrl).append("\" />");
				builder.append(StringUtils.htmlTextEscap(userName));
				builder.append("<span class=\"c_date\">").append(commentDate).append("</span>");
			}
			builder.append("</p>");

			builder.append("<p class=\"c_text\">");
			{
				builder.append(StringUtils.htmlTextEscap(paragraph));
			}
			builder.append("</p>");
		}
		builder.append("</blockquote>");
	}

	/**
	 * The avatar id is weiboId + "@" + provider, turned into a URL by genImageUrl0; the creation
	 * time is formatted by DateUtils before everything is passed to addBlockQuote.
	 */
	public void addComment(ArticleCommentMeta comment) {
		String avartarId = comment.getWeiboId() + "@" + comment.getProvider();
		String avatarUrl = ZhiyueUrl.genImageUrl0(avartarId);

		String userName = comment.getWeiboName();

		String createTime = DateUtils.format(comment.getCreateAt());

		addBlockQuote(avatarUrl, userName, createTime, comment.getText());
	}

	/**
	 * Opens a paragraph that endParagrph must close; nothing tracks whether the two calls are
	 * paired.
	 */
	public void beginParagraph() {
		builder.append("<p>");
	}

	/**
	 * Passes the text through htmlTextEscap before appending it; for markup that should stay as
	 * markup, addHtmlText appends it raw.
	 */
	public void addText(String text) {
		builder.append(StringUtils.htmlTextEscap(text));
	}

	public void addHtmlText(String text) {
		builder.append(text);
	}

	public void endParagrph() {
		builder.append("</p>");
	}

	/**
	 * anchorName becomes the link's class and href is written as given; only anchorText is
	 * escaped.
	 */
	public void addAnchor(String anchorName, String href, String anchorText) {
		builder.append("<div class=\"anchor\">");
		builder.append("<a class='").append(anchorName).append("' ")
				.append("href='").append(href).append("'>");
		builder.append("<span>").append(StringUtils.htmlTextEscap(anchorText))
				.append("</span></a></div>");
	}

	/**
	 * Closes the content div opened by begin or beginCssFile and then the body and html tags, so
	 * it should be the last call on the page.
	 */
	public void end() {
		builder.append("</div>" + "</body></html>");
	}

	/**
	 * Returns the text after the last slash, e.g. "a/b/12" gives "12". With no slash, lastIndexOf
	 * gives -1 and the whole string is returned; a trailing slash gives an empty string.
	 */
	public static String getImageHint(String href_url) {
		return href_url.substring(href_url.lastIndexOf("/") + 1,
				href_url.length());
	}

	/**
	 * Returns the first index whose image id equals the hint, ignoring case, and skips null
	 * entries.
	 */
	public static int findPos(String hint, List<ImageInfo> images) {
		int i = 0;
		for (; i < images.size(); i++) {
			ImageInfo ii = images.get(i);
			if (ii != null) {
				if (ii.getImageId().equalsIgnoreCase(hint)) {
					return i;
				}
			}
		}
		// not found by id: fall back to a numeric hint, otherwise 0
		i = 0;
		// A hint that parses as a number is returned as it is and is not checked against the list
		// size, e.g. "7" with a three-image list gives 7. Any parse failure leaves the result at
		// 0.
		try {
			i = Integer.parseInt(hint);
		} catch (Exception e) {
		}
		return i;
	}

}
