/*
 * Shows a list of empty-car entries, with a "取消订单" action made visible in the title bar. The list
 * is built from four newly created EmptyCarBean objects and handed to EmptyCarAdapter. Tapping a
 * row opens GrabOrderFirstActivity.
 */
package com.milalio.driver.activity.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.adapter.rescue.EmptyCarAdapter;
import com.milalio.driver.bean.EmptyCarBean;

import java.util.ArrayList;
import java.util.List;

public class ReleaseRescueFirstActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView tv_ope;
    private ListView lv_emty_car;

    private List<EmptyCarBean> emptyCarList;
    private EmptyCarAdapter emptyCarAdapter;
    

    @Override
    protected void setConvertView(Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_rescue_first,null);
    }

    @Override
    protected void initView() {
        tv_title = getView(R.id.tv_title);
        tv_ope = getView(R.id.tv_ope);
        lv_emty_car = getView(R.id.lv_emty_car);
    }

    @Override
    protected void addListener() {
        lv_emty_car.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        tv_title.setText("发布记录");
        tv_ope.setText("取消订单");
        // 设置取消按钮可见
        tv_ope.setVisibility(View.VISIBLE);
        // The adapter is given this list object, so row positions map directly to its indices in
        // onItemClick.
        emptyCarList = new ArrayList<>();
        emptyCarList.add(new EmptyCarBean());
        emptyCarList.add(new EmptyCarBean());
        emptyCarList.add(new EmptyCarBean());
        emptyCarList.add(new EmptyCarBean());
        emptyCarAdapter = new EmptyCarAdapter(inflater,emptyCarList);
        lv_emty_car.setAdapter(emptyCarAdapter);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entries added in initData are never null, so every tap opens the next screen,
        // whichever row was tapped.
        EmptyCarBean emptyCarBean= emptyCarList.get(position);
        if(emptyCarBean != null){
            startActivity(new Intent(getApplicationContext(),GrabOrderFirstActivity.class));
        }
    }
}
