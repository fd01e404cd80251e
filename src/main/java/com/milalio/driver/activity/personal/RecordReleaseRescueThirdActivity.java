/*
 * Shows the third-step layout with only its title set; it registers no listeners and reads no
 * Intent data or server responses.
 */
package com.milalio.driver.activity.personal;

import android.os.Bundle;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;

/**
 * 
 * 发布记录->救援状态
 * 
 * @describe 救援第三步
 */
public class RecordReleaseRescueThirdActivity extends BaseActivity
{
	
	@Override
	protected void setConvertView(Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.activity_record_release_third, null);
	}
	
	@Override
	protected void initView()
	{
		tv_title = getView(R.id.tv_title);
	}
	
	@Override
	protected void addListener()
	{
	}
	
	@Override
	protected void initData()
	{
		tv_title.setText("发布记录");
	}
	
}
