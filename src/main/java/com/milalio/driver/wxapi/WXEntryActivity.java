/*
 * Receives results from the WeChat SDK for this app. When initData runs, the launching intent is
 * passed to the SDK's handleIntent with this activity as handler, and the SDK reports back through
 * onReq or onResp. onResp shows a short toast only for responses whose type is 2, and closes the
 * screen for the success, cancel and denied codes.
 */
package com.milalio.driver.wxapi;

import android.os.Bundle;
import android.view.View;

import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
* 微信Handler回调界面<br>
*/
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		// A bare View serves as content, since this screen only relays the SDK callback and has
		// nothing of its own to show.
		view = new View(this);
	}
	
	@Override
	protected void initView() {
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void initData() {
		// 微信返回的结果交给onResp (appId同MenuShareActivity)
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
	}
	
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The toast wording depends on errCode, while resp.getType() decides whether any toast
		// appears at all.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK: // 成功 &  分享成功
			if(resp.getType() == 2){
				ToastUtil.showLengthShort(currActivity, "分享成功");
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL: // 取消
			if(resp.getType() == 2){
				ToastUtil.showLengthShort(currActivity, "取消分享");
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝 & 分享失败
			if(resp.getType() == 2){
				ToastUtil.showLengthShort(currActivity, "分享失败");
			}
			finish();
			break;
		default: 
			break;
		}
	}

}
