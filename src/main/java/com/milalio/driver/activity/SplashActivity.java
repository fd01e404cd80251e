/*
 * Start-up screen that loads saved preferences and device details into the static ConstantValues
 * fields and builds the shared request header from them. When a saved userId exists, it also sends
 * a login to refresh the token. It then shows a full-screen image and, three seconds later, opens
 * LoginActivity or MainActivity depending on whether userId is empty, and finishes. All of this
 * runs in setConvertView; the other lifecycle hooks are empty, and onDestroy shuts down the timer
 * thread.
 */
package com.milalio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.milalio.driver.R;
import com.milalio.driver.bean.request.LoginRequest;
import com.milalio.driver.bean.request.RequestHeader;
import com.milalio.driver.bean.request.UserBean;
import com.milalio.driver.bean.response.CustomerBean;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.DensityUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.util.StringUtil;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {

    // 定时任务线程池,每3s执行任务
    private ScheduledExecutorService mExecutorService;

    @Override
    protected void setConvertView(Bundle bundle) {

        // Umeng analytics setup: automatic activity duration tracking is turned off, online
        // parameters are fetched and debug logging is disabled.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);// 调用友盟在线参数
        MobclickAgent.setDebugMode(false);

        // An empty userId, which is the default, means no saved login. It decides both whether the
        // background login below runs and which screen the timer opens.
        ConstantValues.userId = (String) SharedPreferenceUtil.get(this, "userId", "");

        // Falls back to a default city name when none has been saved.
        ConstantValues.selected_city = (String) SharedPreferenceUtil.get(this,
                ConstantValues.selected_city_key, "北京市");
        ConstantValues.screen_width = String.valueOf(DensityUtil
                .getScreenWidth(getWindowManager()));
        ConstantValues.screen_height = String.valueOf(DensityUtil
                .getScreenHeight(getWindowManager()));

        ConstantValues.version = AppUtil.getAppVersion(this);
        ConstantValues.deviceToken = AppUtil.getDeviceToken(this);
        ConstantValues.token = (String) SharedPreferenceUtil.get(currActivity, "token", "");
        ConstantValues.account = (String) SharedPreferenceUtil.get(currActivity, "telephone", "");
        // The saved password is read here only to pass to login, and it is sent as stored.
        String psw = (String) SharedPreferenceUtil.get(currActivity, "userpwd", "");

        // Built after version, device token, token and account are set, because it takes their
        // current values. Later, login and RegisterActivity update only its token.
        ConstantValues.header = new RequestHeader(ConstantValues.version, ConstantValues.channel, ConstantValues.deviceToken, ConstantValues.token, ConstantValues.account);

        LogUtil.i(TAG, "==========" + ConstantValues.userId);
        if (!StringUtil.isEmpty(ConstantValues.userId)) {
            // Logs in with the saved telephone as the account, not with userId, which only decides
            // whether the call happens. The request runs asynchronously and does not hold up the
            // splash timer.
            login(ConstantValues.account, psw);
        }
        ImageView splashImg = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        splashImg.setLayoutParams(params);
        splashImg.setBackgroundResource(R.drawable.bg_sky);
        // The layout is built in code, so the inherited view field is assigned directly and
        // setContentView is called here instead of inflating a layout.
        view = splashImg;
        setContentView(splashImg);

        // 开启定时任务
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First run comes after 3 seconds, then every 3 seconds. The run calls finish(), and the
        // shutdown in onDestroy cancels the periodic task.
        mExecutorService.scheduleWithFixedDelay(new Runnable() {

            @Override
            public void run() {
                if (StringUtil.isEmpty(ConstantValues.userId)) {
                    startActivity(new Intent(SplashActivity.this,
                            LoginActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this,
                            MainActivity.class));
                }
                finish();
            }
        }, 3, 3, TimeUnit.SECONDS);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initData() {

    }


    private void login(String account, String psw) {

        String url = AppUtil.getUserUrl("login");


        // Three-argument UserBean holding account, password and device token; the type is set
        // separately.
        UserBean userBean = new UserBean(account, psw, ConstantValues.deviceToken);
        userBean.setType(ConstantValues.TYPE);

        LoginRequest request = new LoginRequest(userBean);

        RequestParams params = new RequestParams();
        // Serialized with fastjson's JSON.toJSONString directly, whereas RegisterActivity uses
        // parseToJson.
        params.put("data", JSON.toJSONString(request));

        LogUtil.i(TAG, url);
        HttpClientUtil.getInstance().post(url, params,
                new MyTextHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        LogUtil.i(TAG, responseString);
                        Response userResponse = JsonParseUtil.parseObject(
                                currActivity, responseString,
                                Response.class);

                        if (userResponse != null) {
                            if ("100".equals(userResponse.getMeta().getStatuscode())) {


                                CustomerBean customerBean = JsonParseUtil.parseObject(currActivity, userResponse.getData(), CustomerBean.class);
                                if (customerBean != null) {
                                    // Saving the token lets the next launch read it back into
                                    // ConstantValues.token above.
                                    SharedPreferenceUtil.save(currActivity, "token", customerBean.getToken());
                                    ConstantValues.token = customerBean.getToken();
                                    if(ConstantValues.header != null){
                                        ConstantValues.header.setToken(customerBean.getToken());
                                    }

                                }
                            } else {
                                // A failed login is only logged. No message is shown, and the user
                                // still moves on when the timer fires.
                                LogUtil.i(TAG, userResponse.getMeta().getMsg());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Shutting down cancels the pending periodic task, and clearing the field makes a second
        // call do nothing.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }

        super.onDestroy();
    }
}
