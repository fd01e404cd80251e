/*
 * Collects a free-text suggestion from the signed-in driver and posts it to the complaint service.
 * The BaseActivity hooks inflate the layout, bind the title, the submit label and the input box,
 * then caption the header. A tap on the submit label checks the text, wraps it with the session
 * values from ConstantValues and hands it to submitComplain, which closes the screen once the
 * server answers with status code 100.
 */
package com.milalio.driver.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.request.ComplainBean;
import com.milalio.driver.bean.request.ComplainRequest;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 
 * <p>
 * Title: SuggestionActivity.java
 * 
 * <p>
 * Description: 意见反馈
 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Header action label that initData makes visible and captions as the submit button; its click
	 * is the only listener this screen registers.
	 */
	private TextView tv_ope;

	private EditText et_comlain_content;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_suggestion, null);
	}

	@Override
	protected void initView() {
		tv_title = getView(R.id.tv_title);
		tv_ope = getView(R.id.tv_ope);

		et_comlain_content = getView(R.id.et_comlain_content);
	}

	@Override
	protected void addListener() {
		tv_ope.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		tv_title.setText("我的建议");
		tv_ope.setText("提交");
		tv_ope.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ope:
			// Blank input never reaches the network: only non-empty text builds a request,
			// otherwise a toast asks for content.
			if (!StringUtil.isEmpty(et_comlain_content.getText().toString())) {
				// The last argument turns the numeric ConstantValues.TYPE into a string by
				// concatenating it with an empty string.
				ComplainBean complainBean = new ComplainBean(
						ConstantValues.token, ConstantValues.account,
						ConstantValues.userId, et_comlain_content.getText()
								.toString(), ConstantValues.TYPE + "");
				submitComplain(complainBean);
			} else {
				ToastUtil.showLengthShort(currActivity, "请输入投诉内容!");
			}
			break;
		}
	}

	private void submitComplain(ComplainBean complainBean) {
		String url = AppUtil.getComplainUrl("addcomplain");
		RequestParams params = new RequestParams();
		ComplainRequest complainRequest = new ComplainRequest(complainBean);
		// The whole request goes out as one JSON string under the form field data.
		params.put("data", complainRequest.parseToJson());
		LogUtil.i(TAG, url);
		HttpClientUtil.getInstance().post(url, params,
				new MyTextHttpResponseHandler(currActivity) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtil.i(TAG, responseString);
						Response response = JsonParseUtil.parseObject(
								currActivity, responseString,
								Response.class);
						// A null parse result ends the callback with no message. Status 100 means
						// accepted and finishes the activity; any other code shows the server's
						// own msg and keeps the text for another try.
						if (response != null) {
							String statuscode = response.getMeta()
									.getStatuscode();
							if ("100".equals(statuscode)) {
								ToastUtil.showLengthShort(currActivity,
										"建议内容已提交");
								currActivity.finish();
							} else {
								ToastUtil.showLengthShort(currActivity,
										response.getMeta().getMsg());
							}

						}
					}
				});
	}

}
