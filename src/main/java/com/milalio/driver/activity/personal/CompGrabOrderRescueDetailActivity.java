/*
 * Shows the details of one completed grab order of the rescue kind, fetched from the
 * "getRescueInfoById" endpoint. initData reads an ID from the Intent and sends it together with
 * the logged-in userId, the account and the token. The reply's "publish" object is parsed into a
 * SupplyBean and copied into the views inside the asynchronous success callback, so initView must
 * already have bound them. Unlike the release screen, it shows whether the rescue was called by
 * the user or on someone's behalf, and it blanks the price and remark when they are empty.
 */
package com.milalio.driver.activity.personal;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.bean.SupplyBean;
import com.milalio.driver.bean.request.RescueBodyBean;
import com.milalio.driver.bean.request.RescueRequest;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.StringUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

/**
 * The screen only displays data: addListener is empty.
 */
public class CompGrabOrderRescueDetailActivity extends BaseActivity {
    /**
     * 货源用户ID
     */
    private String shipperId;
    private ImageView iv_car_user_header;
    private TextView tv_car_user_name;
    private TextView tv_start_location;
    private TextView tv_end_location;
    /**
     * These three views are public, unlike the other view fields.
     */
    public ImageView iv_record_type;
    public ImageView iv_rescue_id;
    public TextView tv_rescue_or_release;
    private TextView tv_release_time;
    private TextView tv_order_status;
    private TextView tv_car_type;
    private TextView tv_price;
    private TextView tv_remark;
    /**
     * Null before the reply arrives, and also when the "publish" string fails to parse.
     */
    private SupplyBean supplyBean;

    @Override
    protected void setConvertView(Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_grab_order_complete_rescue, null);

    }

    @Override
    protected void initView() {
        tv_title = getView(R.id.tv_title);
        iv_car_user_header = getView(R.id.iv_car_user_header);
        tv_car_user_name = getView(R.id.tv_car_user_name);
        tv_start_location = getView(R.id.tv_start_location);
        tv_end_location = getView(R.id.tv_end_location);
        iv_record_type = getView(R.id.iv_record_type);
        iv_rescue_id = getView(R.id.iv_rescue_id);
        tv_rescue_or_release = getView(R.id.tv_rescue_or_release);
        tv_release_time = getView(R.id.tv_release_time);
        tv_order_status = getView(R.id.tv_order_status);
        tv_car_type = getView(R.id.tv_car_type);
        tv_price = getView(R.id.tv_price);
        tv_remark = getView(R.id.tv_remark);
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected void initData() {
        tv_title.setText("我的抢单");
        // A missing extra yields null, which is sent as-is in the request body.
        shipperId = this.getIntent().getStringExtra("shipperId");
        loadResuceOrReleaseDetail();
    }

    private void loadResuceOrReleaseDetail() {
        // The request shape differs from the release screen. RescueBodyBean takes
        // ConstantValues.userId first, then the shipper ID, account and token.
        String url = AppUtil.getShipperPublishUrl("getRescueInfoById");
        RescueRequest r = new RescueRequest(new RescueBodyBean(ConstantValues.userId, shipperId, ConstantValues.account, ConstantValues.token));
        RequestParams params = new RequestParams();
        params.put("data", r.parseToJson());
        LogUtil.i(TAG, url + "," + params.toString());
        // Only onSuccess is overridden here, so failed requests produce no view updates from this
        // class.
        HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
                LogUtil.i(TAG, responseString);
                // Same gate as the release screen: the reply must be non-null and its meta status
                // code must equal "100".
                if (response != null && "100".equals(response.getMeta().getStatuscode())) {
                    JSONObject jsonObject = JSON.parseObject(response.getData());
                    // The data payload is parsed as JSON, and its "publish" member is parsed a
                    // second time into SupplyBean.
                    String publishStr = jsonObject.getString("publish");
                    supplyBean = JsonParseUtil.parseObject(currActivity, publishStr, SupplyBean.class);
                    if (supplyBean != null) {
                        tv_car_user_name.setText("" + supplyBean.getUsername());
                        ImageLoader.getInstance().displayImage(AppUtil.getImageUrl(supplyBean.getAvatarImage()), iv_car_user_header, ConstantValues.user_header_options);
                        // Plain "" + value concatenation is used here, so a null time or address
                        // is displayed as the text "null".
                        tv_release_time.setText("" + supplyBean.getTransportTime());
                        tv_start_location.setText("" + supplyBean.getStartAddress());
                        tv_end_location.setText("" + supplyBean.getEndAddress());
                        // Only the exact string "0" selects "本人". Any other value, including null
                        // or "1", selects "代叫".
                        if ("0".equals(supplyBean.getIsgeneration())) {
                            tv_rescue_or_release.setText("本人");
                        } else {
                            tv_rescue_or_release.setText("代叫");
                        }
                        tv_car_type.setText("" + supplyBean.getCarType());
                        // The price and the note are checked with StringUtil.isEmpty so that
                        // missing values show blank rather than "null".
                        if (StringUtil.isEmpty(supplyBean.getPreMoney())) {
                            tv_price.setText("");
                        } else {
                            tv_price.setText("" + supplyBean.getPreMoney());
                        }
                        if (StringUtil.isEmpty(supplyBean.getNote())) {
                            tv_remark.setText("");
                        } else {
                            tv_remark.setText("" + supplyBean.getNote());
                        }
                    }
                }
            }
        });
    }
}
