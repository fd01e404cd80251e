/*
 * Shows a full-screen share menu that sends a fixed invitation message with a web page link to a
 * WeChat chat or to WeChat Moments through the WeChat SDK. Every button click and every touch that
 * reaches the activity closes it.
 */
package com.milalio.driver.activity.personal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.milalio.driver.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MenuShareActivity extends Activity implements View.OnClickListener {
	private TextView tv_share_wechat, tv_share_wechat_moment;
	private Button btn_cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_share);
		
		// Stretches the window to the full screen, so touches outside the menu still reach this
		// activity and are handled by onTouchEvent.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		

		
		tv_share_wechat = (TextView) findViewById(R.id.tv_share_wechat);
		tv_share_wechat.setOnClickListener(this);
		tv_share_wechat_moment = (TextView) findViewById(R.id.tv_share_wechat_moment);
		tv_share_wechat_moment.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event not consumed by a child view closes the menu without sharing.
		finish();
		return true;
	}
	
	@Override	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_wechat:
			// The two share buttons differ only in the final flag: false sends to a chat and true
			// sends to Moments.
			share("司机端", "客户千万货源任你挑，救援实时等你抢，极大可能避免长途空车返，一起加入运车帮吧！！！", "", "http://share.example/share/Index/share.html", false);
			break;

		case R.id.tv_share_wechat_moment:
			share("司机端", "客户千万货源任你挑，救援实时等你抢，极大可能避免长途空车返，一起加入运车帮吧！！！", "", "http://share.example/share/Index/share.html", true);
			break;

		default:
			break;
		}
		
		// Runs for every click, including the cancel button, so the menu always closes after one
		// choice.
		finish();
	}

	public void share(String title, String content, String imageUrl,
			String pageUrl, boolean isMoment) {
		// A new API object is created for each share with the app id string.
		final IWXAPI api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID");

		WXMediaMessage msg = null;
		// The shared object is picked in order of priority: a non-empty page URL, then an image
		// URL, then text. The four branches cover every combination, so msg is always set below.
		// Text uses content when present, otherwise title.
		if (!TextUtils.isEmpty(pageUrl)) {
			WXWebpageObject wxWebpageObject = new WXWebpageObject();
			wxWebpageObject.webpageUrl = pageUrl;

			msg = new WXMediaMessage(wxWebpageObject);
		} else if (!TextUtils.isEmpty(imageUrl)) {
			WXImageObject imgObj = new WXImageObject();
			imgObj.imageUrl = imageUrl;

			msg = new WXMediaMessage(imgObj);
		} else if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = "";

			msg = new WXMediaMessage(textObj);
		} else if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
			WXTextObject textObj = new WXTextObject();
			if (!TextUtils.isEmpty(content)) {
				textObj.text = content;
			} else {
				textObj.text = title;
			}

			msg = new WXMediaMessage(textObj);
		}

		// Title and description are set on every message type, including text messages.
		msg.title = title;
		msg.description = content;

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds is used as the transaction string for the request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = isMoment ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		// With an image URL, the request is sent only from the load-complete callback, so nothing
		// is sent if the image fails to load.
		if (!TextUtils.isEmpty(imageUrl)) {// 先加载图片作为缩略图再分享
			final WXMediaMessage message = msg;
			ImageLoader.getInstance().loadImage(imageUrl,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							message.setThumbImage(loadedImage);
							api.sendReq(req);
						}
					});
		} else {// 使用应用图标作为缩略图
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.icon);
			// The icon is scaled to 200 by 200 to serve as the thumbnail, and the full-size decode
			// is recycled once the copy exists.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
			bmp.recycle();
			msg.setThumbImage(thumbBmp);
			api.sendReq(req);
		}
	}

}
