/*
 * Shows the details of one completed grab order of the release kind. It reads an ID from the
 * launching Intent, posts it with the saved account and token to the "getCarShipperById" endpoint,
 * and fills a fixed set of views from the reply. The base class hooks split the work:
 * setConvertView inflates the layout, initView binds the views into fields, and initData starts
 * the request. The reply arrives asynchronously and writes straight into those fields, so they
 * must already be bound.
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
import com.milalio.driver.bean.request.UserBodyBean;
import com.milalio.driver.bean.request.UserInfoRequest;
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
 * No user interaction happens here: addListener is empty and all content comes from one network
 * reply.
 */
public class CompGrabOrderReleaseDetailActivity extends BaseActivity {

    private ImageView iv_car_user_header;
    private TextView tv_car_user_name;
    private TextView tv_start_location;
    private TextView tv_end_location;
    private TextView tv_distance;
    private TextView tv_end_date;
    private TextView tv_car_type;
    private TextView tv_num;
    private TextView tv_is_run_normal;
    private TextView tv_is_picking_car;
    private TextView tv_car_value;
    private TextView tv_is_kepp_price;
    private TextView tv_release_time;
    private TextView tv_remark;
    /**
     * 货源用户ID
     */
    private String shipperId;
    private TextView tv_offer_price;
    /**
     * Stays null until a reply with the expected status code parses into a bean. It is written and
     * read only inside the response callback.
     */
    private SupplyBean supplyBean;

    @Override
    protected void setConvertView(Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_grab_order_complete_release, null);

    }

    @Override
    protected void initView() {
        // tv_title is inherited, and it must be bound here because initData writes the page title
        // into it.
        tv_title = getView(R.id.tv_title);
        iv_car_user_header = getView(R.id.iv_car_user_header);
        tv_car_user_name = getView(R.id.tv_car_user_name);
        tv_start_location = getView(R.id.tv_start_location);
        tv_end_location = getView(R.id.tv_end_location);
        tv_distance = getView(R.id.tv_distance);
        tv_end_date = getView(R.id.tv_end_date);
        tv_car_type = getView(R.id.tv_car_type);
        tv_num = getView(R.id.tv_num);
        tv_is_run_normal = getView(R.id.tv_is_run_normal);
        tv_is_picking_car = getView(R.id.tv_is_picking_car);
        tv_car_value = getView(R.id.tv_car_value);
        tv_is_kepp_price = getView(R.id.tv_is_kepp_price);
        tv_release_time = getView(R.id.tv_release_time);
        tv_remark = getView(R.id.tv_remark);
        tv_offer_price = getView(R.id.tv_offer_price);
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected void initData() {
        tv_title.setText("我的抢单");
        // getStringExtra returns null when the extra is absent, and that null is passed unchanged
        // into the request body.
        shipperId = this.getIntent().getStringExtra("shipperId");
        loadResuceOrReleaseDetail();
    }

    private void loadResuceOrReleaseDetail() {
        // Builds the endpoint from the "getCarShipperById" action. The whole request object is
        // serialised to JSON and sent as the single form field "data".
        String url = AppUtil.getShipperPublishUrl("getCarShipperById");
        UserInfoRequest r = new UserInfoRequest(new UserBodyBean(shipperId, ConstantValues.account, ConstantValues.token));
        RequestParams params = new RequestParams();
        params.put("data", r.parseToJson());
        LogUtil.i(TAG, url + "," + params.toString());
        // The reply is handled in this callback after initData has returned. Only onSuccess is
        // overridden, so other outcomes are left to MyTextHttpResponseHandler.
        HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Response response = JsonParseUtil.parseObject(currActivity, responseString, Response.class);
                LogUtil.i(TAG, responseString);
                // Only a non-null reply whose meta status code equals the string "100" is used.
                // Any other code leaves the views as they were inflated.
                if (response != null && "100".equals(response.getMeta().getStatuscode())) {
                    JSONObject jsonObject = JSON.parseObject(response.getData());
                    // The record is nested: the data payload is parsed as JSON, and its "publish"
                    // member is itself a JSON string that is parsed again into SupplyBean.
                    String publishStr = jsonObject.getString("publish");
                    supplyBean = JsonParseUtil.parseObject(currActivity, publishStr, SupplyBean.class);
                    if (supplyBean != null) {
                        // Prefixing "" turns each value into text, so a null value is shown as the
                        // word "null".
                        tv_car_user_name.setText("" + supplyBean.getUsername());
                        ImageLoader.getInstance().displayImage(AppUtil.getImageUrl(supplyBean.getAvatarImage()), iv_car_user_header, ConstantValues.user_header_options);
                        tv_car_type.setText("" + supplyBean.getCarType());
                        tv_car_value.setText("" + supplyBean.getVehicle());
                        // Distance is formatted by StringUtil.calculateDistanceStr rather than
                        // shown raw.
                        tv_distance.setText(StringUtil.calculateDistanceStr(supplyBean.getDistance()));
                        tv_release_time.setText("" + supplyBean.getTransportTime());
                        tv_end_date.setText("" + supplyBean.getValidTime());
                        tv_end_location.setText("" + supplyBean.getEndAddress());
                        // The flags are compared only with "1", so "0", null or any other value
                        // shows the negative answer. For example, "1" gives "是" and "0" gives "否".
                        tv_is_kepp_price.setText("1".equals(supplyBean.getIsTransportMoney()) ? "是" : "否");
                        tv_is_picking_car.setText("1".equals(supplyBean.getIspickCar()) ? "是" : "否");
                        // This flag shows "能" for the positive case instead of "是".
                        tv_is_run_normal.setText("1".equals(supplyBean.getIsnormal()) ? "能" : "否");
                        tv_num.setText("" + supplyBean.getAmount());
                        // The note is checked for emptiness so that a missing remark shows blank
                        // instead of the text "null".
                        if (StringUtil.isEmpty(supplyBean.getNote())) {
                            tv_remark.setText("");
                        } else {
                            tv_remark.setText("" + supplyBean.getNote());
                        }
                        tv_start_location.setText("" + supplyBean.getStartAddress());
                        tv_offer_price.setText("" + supplyBean.getPreMoney());
                    }
                }
            }
        });

    }
}
