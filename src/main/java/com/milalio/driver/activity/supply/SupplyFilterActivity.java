/*
 * Collects a route and an optional shipping date to filter supply postings, then hands them to the
 * results screen. Tapping either location field opens a SelectFragment listing provinces from the
 * application. Choosing a province loads its cities, and choosing a city writes province plus city
 * into the tapped field. The date field opens a picker: its confirm button stores the date in
 * startTime, and its dismiss listener then copies it to the field. The filter button rejects
 * unchanged location placeholders and starts SupplyFilterResultActivity with a FilterBean.
 */
package com.milalio.driver.activity.supply;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.activity.depart.SelectFragment;
import com.milalio.driver.activity.depart.SelectFragment.MenuItemClickListener;
import com.milalio.driver.activity.depart.SelectFragment.SubjectItemClickListener;
import com.milalio.driver.application.MyApplication;
import com.milalio.driver.bean.request.FilterBean;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.driver.util.StringUtil;
import com.milalio.driver.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SupplyFilterActivity extends BaseActivity implements
		OnClickListener, OnDateSetListener {

	private TextView tv_start_location, tv_end_location, tv_start_date;
	Button btn_filter;
	private LinearLayout ll_title;
	/**
	 * Province names and, at the same index, each province's city names, shared from
	 * MyApplication; the menu position indexes both lists.
	 */
	private List<String> proNameList;
	private ArrayList<ArrayList<String>> cityNameList;
	/**
	 * Chosen date with a midnight time part; only the part before the first space is displayed.
	 */
	private String startTime;
	/**
	 * Which date-dialog button was pressed last; the button listeners set it before the dismiss
	 * listener reads it.
	 */
	private int buttonOpeType;

	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_supply_filter, null);
	}

	@Override
	protected void initView() {
		ll_title = getView(R.id.ll_title);
		tv_title = getView(R.id.tv_title);
		tv_start_location = getView(R.id.tv_start_location);
		tv_end_location = getView(R.id.tv_end_location);
		tv_start_date = getView(R.id.tv_start_date);
		btn_filter = getView(R.id.btn_filter);
	}

	@Override
	protected void addListener() {
		// 添加监听，设置监听类
		tv_start_location.setOnClickListener(this);
		tv_end_location.setOnClickListener(this);
		tv_start_date.setOnClickListener(this);
		btn_filter.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("货源大厅");
		proNameList = ((MyApplication) getApplication()).proNameList;
		cityNameList = ((MyApplication) getApplication()).cityNameList;
		startTime = StringUtil.getDateStr();
		startTime += "00:00:00";
	}

	@SuppressLint("NewApi")
	private void showPopListMenu(final int id) {
		// The title bar's left and top position is passed to the fragment when it is created.
		final int[] location = new int[2];
		location[0] = ll_title.getLeft();
		location[1] = ll_title.getTop();
		FragmentManager fm = getFragmentManager();
		final SelectFragment sf = SelectFragment.newInstance(location);
		FragmentTransaction ft = fm.beginTransaction();
		// The "choiceSubject" tag is what onBackPressed looks up, so the two must stay equal.
		ft.add(R.id.fl_location_fragment, sf, "choiceSubject");
		ft.addToBackStack(null);
		ft.commit();
		// Without province data the fragment is still added, but no list or click handlers are
		// set.
		if (proNameList != null) {
			sf.setMenuData(proNameList);
			sf.setOnMenuItemClickListener(new MenuItemClickListener() {

				@Override
				public void onMenuItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Marks the tapped province and shows its cities; the marked position is read
					// again when a city is chosen.
					sf.getMenuAdapter().checked(position);
					sf.setSubjectData(cityNameList.get(position));
				}
			});
			sf.setOnSubjectItemClickListener(new SubjectItemClickListener() {

				@Override
				public void onSubjectItemClick(AdapterView<?> parent,
						View view, int position, long rowId) {
					// id is the tapped field's view id, so the text goes back to that field; the
					// province comes from the position marked in onMenuItemClick.
					sf.exitAnim();
					switch (id) {
					case R.id.tv_start_location:
						tv_start_location.setText(proNameList.get(sf
								.getMenuAdapter().getMarkPosition())
								+ sf.getSubjectList().get(position));
						break;
					case R.id.tv_end_location:
						tv_end_location.setText(proNameList.get(sf
								.getMenuAdapter().getMarkPosition())
								+ sf.getSubjectList().get(position));
						break;
					}
				}
			});
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// While the selector is showing it gets the first chance at back; if it reports that it
		// handled it, the activity stays open.
		Fragment fg = getFragmentManager().findFragmentByTag("choiceSubject");
		if (fg != null && ((SelectFragment) fg).onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@SuppressLint("InlinedApi")
	private void popDatePickerDialog(int viewId) {
		Calendar d = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		int day = d.get(Calendar.DAY_OF_MONTH);
		// The picker opens on today's date in the holo light panel style.
		final DatePickerDialog dlg = new DatePickerDialog(this,
				android.R.style.Theme_Holo_Light_Panel, this, year, month, day);
		// 设置日期控件Id
		dlg.getDatePicker().setId(viewId);
		// With cancel and outside touch disabled, the dialog closes through its buttons, so
		// buttonOpeType holds the button that closed it.
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// 根据用户点击的不同按钮，进行不同处理
				switch (buttonOpeType) {
				// Only a confirm updates the field; cancel leaves the previous text.
				case DialogInterface.BUTTON_POSITIVE:
					tv_start_date.setText(startTime.split(" ")[0]);
					break;
				default:
					break;
				}
			}
		});
		// 为AlertDialog设置确定按钮和监听器
		dlg.setButton(DialogInterface.BUTTON_POSITIVE, "确定 ",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 为确定按钮添加事件,执行保存操作
						buttonOpeType = which;
						DatePicker dataPicker = dlg.getDatePicker();
						switch (dataPicker.getId()) {
						case R.id.tv_start_date:
							// DatePicker months are zero-based, hence the +1; parts are not
							// zero-padded, so month 3 appears as "3", not "03".
							startTime = dataPicker.getYear() + "-"
									+ (dataPicker.getMonth() + 1) + "-"
									+ dataPicker.getDayOfMonth() + " 00:00:00";
							break;
						default:
							break;
						}
					}
				});
		// 为AlertDialog设置取消按钮和监听器
		dlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消 ",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 为取消按钮添加事件
						buttonOpeType = which;
					}
				});
		dlg.show(); // 显示DatePickerDialog组件
	}

	private void filterShipperProcess() {
		// A location field still showing its placeholder text means no choice was made.
		if ("出发地".equals(tv_start_location.getText().toString())) {
			ToastUtil.showLengthShort(currActivity, "请选择出发地");
		} else if ("目的地".equals(tv_end_location.getText().toString())) {
			ToastUtil.showLengthShort(currActivity, "请选择目的地");
		} else {
			FilterBean filterBean = new FilterBean();
			filterBean.setToken(ConstantValues.token);
			filterBean.setAccount(ConstantValues.account);
			filterBean.setStartAddress(tv_start_location.getText().toString());
			filterBean.setEndAddress(tv_end_location.getText().toString());
			// The date placeholder means no date filter, which is sent as an empty string.
			if ("发运日期".equals(tv_start_date.getText().toString())) {
				filterBean.setTransportTime("");
			} else {
				filterBean
						.setTransportTime(tv_start_date.getText().toString()
								+ "");
			}
			// The launching intent is reused, so any extras it carried go along to the results
			// screen with filterBean.
			Intent intent = getIntent();
			intent.setClass(currActivity, SupplyFilterResultActivity.class);
			intent.putExtra("filterBean", filterBean);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// 根据id处理点击事件
		switch (v.getId()) {
		case R.id.tv_start_location:
		case R.id.tv_end_location:
			showPopListMenu(v.getId());
			break;
		case R.id.tv_start_date:
			popDatePickerDialog(v.getId());
			break;
		case R.id.btn_filter:
			filterShipperProcess();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}
}
