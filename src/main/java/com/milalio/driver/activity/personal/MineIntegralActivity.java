/*
 * Shows the user's avatar and points, with a rules dialog behind the title-bar action. Each resume
 * posts the session credentials to getUserPoints. A "100" response with a parsable customer
 * updates the global user id and header account, then copies the whole profile into shared
 * preferences. The screen is drawn from those preferences rather than from the response object, so
 * saveData must run before showUserInfo reads them. Values saved earlier are shown whenever no new
 * profile arrives.
 */
package com.milalio.driver.activity.personal;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.request.UserBodyBean;
import com.milalio.driver.bean.request.UserInfoRequest;
import com.milalio.driver.bean.response.CustomerBean;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * 我的积分
 */
public class MineIntegralActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_user_header;
	private TextView tv_my_integral;
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_mine_integral, null);
		
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		// tv_ope is the title-bar action that initData labels as the rules link and makes visible.
		tv_ope = getView(R.id.tv_ope);
		iv_user_header = getView(R.id.iv_user_header);
		tv_my_integral = getView(R.id.tv_my_integral);
	}

	@Override
	protected void addListener() {
		tv_ope.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("我的积分");
		tv_ope.setText("规则");
		tv_ope.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume keeps the points current after actions taken on other
		// screens.
		getUserPoints();
	}
	private void getUserPoints() {
		String url = AppUtil.getUserUrl("getUserPoints");

		/*封装请求参数*/
		UserInfoRequest infoRequest = new UserInfoRequest(
				new UserBodyBean(ConstantValues.userId,ConstantValues.account,ConstantValues.token));
		/*创建参数对象*/
		RequestParams params = new RequestParams();
		// Serialized with fastjson's JSON.toJSONString directly, where the other screens call
		// parseToJson on the request.
		params.put("data", JSON.toJSONString(infoRequest));

		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(this, false) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				LogUtil.i(TAG, responseString);
				Response userResponse = JsonParseUtil.parseObject(currActivity, responseString,
						Response.class);
				if(userResponse==null)return ;

				String code = userResponse.getMeta().getStatuscode();
				if("100".equals(code)){
					CustomerBean customerBean = JsonParseUtil.parseObject(currActivity,
							userResponse.getData(), CustomerBean.class);
					if(customerBean!=null){
						// Later requests that read ConstantValues.userId and the header account
						// will carry the values returned here.
						ConstantValues.userId = customerBean.getId();
						ConstantValues.header.setAccount(customerBean.getAccount());
						saveData(customerBean);
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Drawing in onFinish instead of onSuccess lets the saved avatar and points appear
				// even when this response saves nothing.
				showUserInfo();
			}
		});
	}
	
	/**
	 * Every profile field goes under its own preference key. Other screens read these keys without
	 * asking the server again.
	 */
	private void saveData(CustomerBean customerBean){
		SharedPreferenceUtil.save(currActivity, "userId", customerBean.getId());
		SharedPreferenceUtil.save(currActivity, "telephone", customerBean.getAccount());
		// Money is stored twice, under "accountBalance" and under "money". MineCardActivity reads
		// "accountBalance" as the withdrawal amount.
		SharedPreferenceUtil.save(currActivity, "accountBalance", customerBean.getMoney());
		SharedPreferenceUtil.save(currActivity, "points", customerBean.getPoints());
		// Stored as a full image URL, so showUserInfo can pass it to ImageLoader unchanged.
		SharedPreferenceUtil.save(currActivity, "userHeadImg", AppUtil.getImageUrl(customerBean.getAvatarImage()));
		SharedPreferenceUtil.save(currActivity, "nickName", customerBean.getUsername());
		SharedPreferenceUtil.save(currActivity, "realName", customerBean.getRealname());
		SharedPreferenceUtil.save(currActivity, "status", customerBean.getStatus());
		SharedPreferenceUtil.save(currActivity, "gender", customerBean.getSex());
		SharedPreferenceUtil.save(currActivity, "address", customerBean.getAddress());
		SharedPreferenceUtil.save(currActivity, "alipayAccount", customerBean.getAlipayAccount());
		SharedPreferenceUtil.save(currActivity, "money", customerBean.getMoney());
		SharedPreferenceUtil.save(currActivity, "certification", customerBean.getCertification());
		SharedPreferenceUtil.save(currActivity, "vehicleImage", customerBean.getVehicleImage());
		SharedPreferenceUtil.save(currActivity, "authentication", customerBean.getAuthentication());
		SharedPreferenceUtil.save(currActivity, "idcardImage", customerBean.getIdcardImage());
		SharedPreferenceUtil.save(currActivity, "drivingLicenceImage", customerBean.getDrivingLicenceImage());
		SharedPreferenceUtil.save(currActivity, "carStatus", customerBean.getCarStatus());
		SharedPreferenceUtil.save(currActivity, "carImage", customerBean.getCarImage());
		SharedPreferenceUtil.save(currActivity, "idcard", customerBean.getIdcard());
	}
	private void showUserInfo() {
		ImageLoader.getInstance().displayImage(
				(String)SharedPreferenceUtil.get(currActivity, "userHeadImg", ""), 
				iv_user_header, ConstantValues.user_header_options);
		// The cast requires a String to be stored under "points". With nothing saved yet, the
		// default leaves the view blank.
		tv_my_integral.setText((String)SharedPreferenceUtil.get(currActivity, "points", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ope:
			showTipDialog();
			break;
		default:
			break;
		}
	}
	private void showTipDialog() {
		// 创建对话框
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// show() comes before the window is changed because the dialog installs its own content
		// when shown, and the custom layout has to replace that afterwards.
		alertDialog.show();

		Window window = alertDialog.getWindow();
		// The width is 70% of the stored screen-width string: "1080" gives 756 pixels, while the
		// height wraps the content.
		int width = (int)(Integer.parseInt(ConstantValues.screen_width)*0.7);
		window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.alert_resure_dialog_layout);

		TextView tv_dialog_title = (TextView) window.findViewById(R.id.tv_dialog_title);
		Button bt_dialog_cancle = (Button) window.findViewById(R.id.bt_dialog_cancle);

		// The rules give 100 points for registering, 50 for verification, and 20 for each
		// completed demand post or completed order.
		tv_dialog_title.setText("积分获得方式"
				+ "1、注册可获得100积分"
				+ "2、认证可获得50积分"
				+ "3、发布一条有效需求订单并完成交易可获得20积分"
				+ "4、下单一条有效订单并完成交易可获得20积分。");
		// 添加单击事件
		bt_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// alertDialog is declared final so this anonymous listener can close it.
				// Cancelling only dismisses the dialog.
				alertDialog.cancel();
			}
		});
	}
}
