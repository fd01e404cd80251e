// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): share content that is an image given by URL.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imageUrl;
}
