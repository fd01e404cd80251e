/*
 * Lets a driver publish an empty truck going from one city to another. The driver picks the start
 * and end from a province-then-city picker fragment, picks a validity date in a dialog, then
 * publishes. Each city pick is sent to the Baidu GeoCoder, and its asynchronous callback fills
 * latlngStart or latlngEnd, choosing between them by currSelect, and recomputes distanceKilos.
 * publishEmptyCarProcess reads those fields to check the input, price the trip and build an
 * EmptyCarBean, which publishEmptyCar posts as JSON. initGeoCode must run before any pick is
 * geocoded, and onDestroy releases the coder.
 */
package com.milalio.driver.activity.release;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.activity.depart.SelectFragment;
import com.milalio.driver.activity.personal.ReleaseRecordActivity;
import com.milalio.driver.application.MyApplication;
import com.milalio.driver.bean.EmptyCarBean;
import com.milalio.driver.bean.request.EmptyCarPublishRequest;
import com.milalio.driver.bean.response.Response;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.AppUtil;
import com.milalio.driver.util.HttpClientUtil;
import com.milalio.driver.util.JsonParseUtil;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.MyTextHttpResponseHandler;
import com.milalio.driver.util.SharedPreferenceUtil;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.ToastUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class ReleaseEmptyCarActivity extends BaseActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener {
    private LinearLayout ll_title;                // 标题ll
    private TextView tv_start_location;
    private TextView tv_end_location;
    private TextView tv_end_date;
    private Button btn_release_car;                 // 发布空车按钮

    /**
     * Parallel lists taken from the application object: cityNameList.get(i) holds the cities of
     * the province at proNameList.get(i).
     */
    private List<String> proNameList;
    private ArrayList<ArrayList<String>> cityNameList;
    /**
     * The dialog button last pressed, stored by the button handlers and read later by the dismiss
     * listener.
     */
    private int buttonOpeType;
    /**
     * After a confirmed pick this holds "year-month-day 00:00:00", with no zero padding.
     */
    private String endTime;
    private GeoCoder geoCoder;
    /**
     * 0 means the pending geocode result is for the start point, and 1 means it is for the end
     * point. It must be set before geocode is called, because the callback reads it only when the
     * result arrives.
     */
    private int currSelect;
    private LatLng latlngStart;
    private LatLng latlngEnd;
    /**
     * Straight-line distance in kilometres between the two points. It stays 0 until both points
     * have resolved.
     */
    private double distanceKilos;

    @Override
    protected void setConvertView(Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_release_empty_car,null);
    }

    @Override
    protected void initView() {
        ll_title = getView(R.id.ll_title);
        tv_title = getView(R.id.tv_title);

        tv_start_location = getView(R.id.tv_start_location);
        tv_end_location = getView(R.id.tv_end_location);
        tv_end_date = getView(R.id.tv_end_date);
        btn_release_car = getView(R.id.btn_release_car);
        
        // 地址解析
        initGeoCode();
    }

    @Override
    protected void addListener() {
        tv_start_location.setOnClickListener(this);
        tv_end_location.setOnClickListener(this);
        tv_end_date.setOnClickListener(this);
        btn_release_car.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_title.setText("发布空车");

        // These lists may be null; showPopListMenu checks proNameList before loading any picker
        // data.
        proNameList = ((MyApplication)getApplication()).proNameList;
        cityNameList = ((MyApplication)getApplication()).cityNameList;

        // The field shows only the date, while endTime also carries a time part.
        endTime = StringUtil.getDateStr();
        tv_end_date.setText(endTime);
        endTime+= "00:00:00";
    }

    private void initGeoCode(){
        // 创建地址解析器实例
        geoCoder = GeoCoder.newInstance();
        // Results arrive asynchronously. Only forward geocode results change state; reverse
        // results are only logged.
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            /**
             * 反地理编码查询结果回调函数
             *
             * @param result  反地理编码查询结果
             */
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Log.i(TAG, "经纬度解析失败");
                }
            }

            /**
             * 地理编码查询结果回调函数
             *
             * @param result  地理编码查询结果
             */
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Log.i(TAG, "经纬度解析失败");
                    // A failed lookup drops the endpoint's previous coordinate, so a city picked
                    // again that fails is not published with the old city's point.
                    if(currSelect == 0){
                        latlngStart = null;
                    }else {
                        latlngEnd = null;
                    }
                } else {
                    LatLng latLng = result.getLocation();
                    if(currSelect == 0){
                        latlngStart = latLng;
                    }else {
                        latlngEnd = latLng;
                    }
                    // 计算距离
                    if(latlngStart != null && latlngEnd != null){
                        // DistanceUtil returns metres, so for example 42500 m becomes 42.5 km. The
                        // distance is recomputed whenever either point resolves while the other is
                        // already set.
                        distanceKilos = DistanceUtil.getDistance(latlngStart, latlngEnd) / 1000.0;
                    }

                    Log.i(TAG, "经度：" + latLng.longitude);
                    Log.i(TAG, "纬度：" + latLng.latitude);
                }
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);
    }

    private void geocode(String city, String address){
        // The picker passes the province name as the city and the city name as the address.
        geoCoder.geocode(new GeoCodeOption().city(city).address(address));
    }
    
    /**
     * Adds the picker fragment under the tag "choiceSubject", which onBackPressed looks up, and
     * puts it on the back stack. Tapping a province marks it and loads its cities. Tapping a city
     * closes the picker, writes province+city into the chosen field and geocodes that pair. If
     * proNameList is null, the fragment is shown with no data and no listeners.
     */
    private void showPopListMenu(final int id) {
        int[] location = new int[]{ll_title.getLeft(), ll_title.getTop()};
        final FragmentManager fm = getFragmentManager();
        final SelectFragment sf = SelectFragment.newInstance(location);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_location_fragment, sf, "choiceSubject");
        ft.addToBackStack(null);
        ft.commit();
        if (proNameList != null) {
            sf.setMenuData(proNameList);
            sf.setOnMenuItemClickListener(new SelectFragment.MenuItemClickListener() {
                @Override
                public void onMenuItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                    // Marking the row lets getMarkPosition return this province later, when a city
                    // is tapped.
                    sf.getMenuAdapter().checked(position);
                    sf.setSubjectData(cityNameList.get(position));
                }
            });
            sf.setOnSubjectItemClickListener(new SelectFragment.SubjectItemClickListener() {
                @Override
                public void onSubjectItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                    sf.exitAnim();
                    switch (id) {
                        case R.id.tv_start_location:
                            tv_start_location.setText(proNameList.get(sf.getMenuAdapter().getMarkPosition()) + sf.getSubjectList().get(position));
                            // currSelect is assigned before geocode so that the callback stores
                            // the coordinate in the right endpoint.
                            currSelect = 0;
                            geocode(String.valueOf(proNameList.get(sf.getMenuAdapter().getMarkPosition())), ""+sf.getSubjectList().get(position));
                            break;
                        case R.id.tv_end_location:
                            tv_end_location.setText(proNameList.get(sf.getMenuAdapter().getMarkPosition()) + sf.getSubjectList().get(position));
                            currSelect = 1;
                            geocode(String.valueOf(proNameList.get(sf.getMenuAdapter().getMarkPosition())), ""+sf.getSubjectList().get(position));
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The open picker gets the first chance to handle Back. The activity's default handling
        // runs only if the picker returns false, or if no picker is showing.
        Fragment fg = getFragmentManager().findFragmentByTag("choiceSubject");
        if (fg != null) {
            if (!(((SelectFragment) fg).onBackPressed())) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void popDatePickerDialog(int id) {
        Calendar d = Calendar.getInstance(Locale.CHINA);
        Date myDate = new Date();
        d.setTime(myDate);

        int year = d.get(Calendar.YEAR);
        int month = d.get(Calendar.MONTH);
        int day = d.get(Calendar.DAY_OF_MONTH);
        
        final DatePickerDialog dlg = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Panel, this, year, month, day);
        // Today is the earliest selectable day, so a past validity date cannot be chosen. The
        // minimum is today's start: the picker's date is today at 00:00, and a later minimum on
        // the same day makes the calendar view throw.
        d.set(year, month, day, 0, 0, 0);
        d.set(Calendar.MILLISECOND, 0);
        dlg.getDatePicker().setMinDate(d.getTimeInMillis());
        // The picker is tagged with the calling view's id so the confirm handler can tell which
        // field the date is for.
        dlg.getDatePicker().setId(id);
        // Because the dialog cannot be cancelled, it closes only through its two buttons, and each
        // button sets buttonOpeType before the dismiss listener runs.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a confirmed pick updates the field, using the part of endTime before the
                // space. Cancelling leaves both the field and endTime unchanged.
                switch(buttonOpeType){
                    case DialogInterface.BUTTON_POSITIVE: //确定
                        tv_end_date.setText(endTime.split(" ")[0]);
                        break;
                }
            }
        });
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定 ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                buttonOpeType = which;
                DatePicker datePicker = dlg.getDatePicker();
                switch (datePicker.getId()) {
                    case R.id.tv_end_date:
                        // getMonth is zero-based, hence the +1; month index 2 is written as 3.
                        endTime = datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth() + " 00:00:00";
                        break;
                }

            }
        });
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消 ", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                buttonOpeType = which;
            }
        });
        dlg.show();
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    private void publishEmptyCarProcess() {
        // The checks run in order. The placeholder texts "起点" and "终点" mean a point was never
        // chosen, while a null coordinate means its geocode failed or has not returned yet.
        if("起点".equals(tv_start_location.getText().toString())){
            ToastUtil.showLengthShort(currActivity,"请选择起点");
        }else if("终点".equals(tv_end_location.getText().toString())){
            ToastUtil.showLengthShort(currActivity,"请选择终点");
        }else if(latlngStart == null){
            ToastUtil.showLengthShort(currActivity,"起点解析出错，请重选！");
        }else if(latlngEnd == null){
            ToastUtil.showLengthShort(currActivity,"终点解析出错，请重选！");
        }else {
            // 组织对象
            EmptyCarBean emptyCarBean = new EmptyCarBean();
            emptyCarBean.setToken(ConstantValues.token);
            emptyCarBean.setAccount(ConstantValues.account);
            emptyCarBean.setCarUserId(ConstantValues.userId);
            emptyCarBean.setStartAddress(tv_start_location.getText().toString());
            emptyCarBean.setEndAddress(tv_end_location.getText().toString());
            emptyCarBean.setStartLat(""+latlngStart.latitude);
            emptyCarBean.setStartLng(""+latlngStart.longitude);
            emptyCarBean.setEndLat(""+latlngEnd.latitude);
            emptyCarBean.setEndLng(""+latlngEnd.longitude);
            emptyCarBean.setDistance(distanceKilos+"");
            emptyCarBean.setCreateTime(""+ StringUtil.dateToStrLong(new Date()));
            emptyCarBean.setMobile((String) SharedPreferenceUtil.get(currActivity,"telephone",""));
            // The published entry stays valid until the last second of the chosen day.
            emptyCarBean.setEffectiveDate(tv_end_date.getText().toString()+" 23:59:59");
            // The base price of 200 covers the first 15 km, and each further km adds 10. The
            // compound assignment truncates to int, so 20.03 km gives 200 + 50.3 = 250.3, stored
            // as 250.
            int quoPrice = 200;
            if((distanceKilos-15) > 0){
                quoPrice +=(distanceKilos-15)*10;
            }
            emptyCarBean.setQuotedPrice(""+quoPrice);
            // 发送
            publishEmptyCar(emptyCarBean);
        }
    }
    
    /**
     * The request JSON goes in the form field "data". Status code "100" means success: the app
     * shows a toast, opens the release record screen and closes this one. Any other response shows
     * the server's message if it has one, and an unparseable body does nothing.
     */
    private void publishEmptyCar(EmptyCarBean emptyCarBean){
        String url = AppUtil.getCarPublishUrl("addCarPublish");
        EmptyCarPublishRequest mapPathRequest = new EmptyCarPublishRequest(emptyCarBean);
        RequestParams params = new RequestParams();
        params.put("data",mapPathRequest.parseToJson());
        LogUtil.i(TAG,url + ","+params.toString());
        HttpClientUtil.getInstance().post(url, params, new MyTextHttpResponseHandler(currActivity, true) {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Response response = JsonParseUtil.parseObject(currActivity,s,Response.class);
                LogUtil.i(TAG,s);
                if(response != null){
                    if(response.getMeta() != null && "100".equals(response.getMeta().getStatuscode())){
                        ToastUtil.showLengthShort(currActivity,"空车发布成功!");
                        startActivity(new Intent(currActivity,ReleaseRecordActivity.class));
                        finish();
                    }else if(response.getMeta() != null && response.getMeta().getMsg() != null){
                        ToastUtil.showLengthShort(currActivity,response.getMeta().getMsg());
                    }
                }
            }
        });
    }
    
    @Override
    public void onClick(View view) {
        // The two location fields share one picker routine, and the view id decides which field
        // and endpoint a pick updates.
        switch (view.getId()){
            case R.id.tv_start_location:
                showPopListMenu(R.id.tv_start_location);
                break;
            case R.id.tv_end_location:
                showPopListMenu(R.id.tv_end_location);
                break;
            case R.id.tv_end_date:
                popDatePickerDialog(R.id.tv_end_date);
                break;
            case R.id.btn_release_car:
                publishEmptyCarProcess();
                break;
        }

    }

    /**
     * The geocoder is created in initView, so it exists by the time the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放地址解析实例
        geoCoder.destroy();
    }
}
