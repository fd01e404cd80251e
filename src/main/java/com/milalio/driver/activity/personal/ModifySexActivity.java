/*
 * Lets the user choose male or female, marks the choice with a check icon, and sends it to the
 * user service's updateSex endpoint. The starting choice comes from the intent's sex extra.
 * currSex holds the selection, and changeSex updates it together with the check icons, so for 0
 * and 1 the icons and the value always agree. Tapping the header action builds a request bean from
 * currSex as a string, plus telephone, nickName and address read from shared preferences and the
 * stored id, token and account. On status code "100" the new gender is saved locally and the
 * screen closes.
 */
package com.milalio.driver.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.request.UpdateInfoRequest;
import com.milalio.driver.bean.request.UserInfoBean;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ModifySexActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_select_man;
	private LinearLayout ll_select_woman;
	private ImageView iv_check_man;
	private ImageView iv_check_woman;

	/**
	 * Only 0 and 1 move the check icons; any other value is stored but leaves both icons as they
	 * were.
	 */
	private int currSex;// 0:男 1:女

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_modify_user_sex, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		tv_ope = getView(R.id.tv_ope);

		ll_select_man = getView(R.id.ll_select_man);
		ll_select_woman = getView(R.id.ll_select_woman);

		iv_check_man = getView(R.id.iv_check_man);
		iv_check_woman = getView(R.id.iv_check_woman);
	}

	@Override
	protected void addListener() {
		tv_ope.setOnClickListener(this);

		ll_select_man.setOnClickListener(this);
		ll_select_woman.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("性别");
		tv_ope.setVisibility(View.VISIBLE);

		// An intent without the extra starts at 0, so male is checked by default.
		currSex = getIntent().getIntExtra("sex", 0);
		changeSex(currSex);
	}

	private void updateUserInfo(final UserInfoBean user) {
		String url = AppUtil.getUserUrl("updateSex");
		RequestParams params = new RequestParams();
		params.put("data", new UpdateInfoRequest(user).parseToJson());
		LogUtil.i(TAG, url);
		LogUtil.i(TAG, params.toString());
		// The request is asynchronous; user is final so the callback saves exactly the value that
		// was sent.
		HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogUtil.i(TAG, responseString);
				Response r = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
				// A null parse result ends the callback silently and leaves the screen open.
				if (r != null) {
					// Only "100" counts as success; any other code shows the server's msg instead.
					if ("100".equals(r.getMeta().getStatuscode())) {
						ToastUtil.showLengthShort(currActivity, "用户信息修改成功!");

						// The saved gender is the string form of currSex, for example "1" after
						// choosing female.
						SharedPreferenceUtil.save(currActivity, "gender", user.getSex());

						finish();
					} else {
						ToastUtil.showLengthShort(currActivity, r.getMeta().getMsg());
					}
				}
			}
		});
	}

	/**
	 * 保存用户信息到本地
	 * 
	 * @param user
	 */
	@SuppressWarnings("unused")
	private void saveData(UserInfoBean user) {
		SharedPreferenceUtil.save(currActivity, "userId", user.getId());
		SharedPreferenceUtil.save(currActivity, "mobile", user.getMobile());
		SharedPreferenceUtil.save(currActivity, "gender", user.getSex());
		SharedPreferenceUtil.save(currActivity, "idcard", user.getIdcard());
		SharedPreferenceUtil.save(currActivity, "nickName", user.getUsername());
		SharedPreferenceUtil.save(currActivity, "address", user.getAddress());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_man:
			changeSex(0);
			break;
		case R.id.ll_select_woman:
			changeSex(1);
			break;
		case R.id.tv_ope:
			// Values missing from shared preferences fall back to an empty string, and currSex +
			// "" turns 0 into "0".
			updateUserInfo(new UserInfoBean(ConstantValues.userId, (String) SharedPreferenceUtil.get(currActivity, "telephone", ""), currSex + "",
					(String) SharedPreferenceUtil.get(currActivity, "nickName", ""), (String) SharedPreferenceUtil.get(currActivity, "address", ""), ConstantValues.token,
					ConstantValues.account));// 保存用户信息
			break;
		}
	}

	private void changeSex(int sex) {
		// The choice is stored before the icons change, so a later save always sends the last
		// option tapped.
		currSex = sex;
		if (currSex == 0) {
			iv_check_man.setVisibility(View.VISIBLE);
			iv_check_woman.setVisibility(View.INVISIBLE);
		} else if (currSex == 1) {
			iv_check_woman.setVisibility(View.VISIBLE);
			iv_check_man.setVisibility(View.INVISIBLE);
		}
	}
}
