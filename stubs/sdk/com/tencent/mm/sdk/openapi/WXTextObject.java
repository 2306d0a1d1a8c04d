// Stands in for the WeChat SDK (com.tencent.mm.sdk.openapi): a text to share.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
