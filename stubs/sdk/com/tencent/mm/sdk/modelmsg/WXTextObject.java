// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): share content that is plain text.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
