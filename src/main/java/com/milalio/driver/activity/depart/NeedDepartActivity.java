/*
 * Lets a driver pick a departure city, a destination city and a car type, each shown in its own
 * TextView. Tapping either location field opens a SelectFragment overlay with a fixed province
 * list. Picking a province loads a random set of cities, and picking a city writes it into
 * whichever field was tapped. Tapping the car type field opens a PopupWindow below the title bar
 * that lists four fixed car types, and choosing one checks it in the adapter and shows its name.
 * initData needs lv_car_type, which only initOrderPopWindow assigns, so initView must run before
 * it.
 */
package com.milalio.driver.activity.depart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.activity.BaseActivity;
import com.milalio.driver.adapter.depart.CarTypeAdapter;
import com.milalio.driver.bean.CarTypeBean;
import com.milalio.driver.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 我要发车
 */
public class NeedDepartActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private LinearLayout ll_other_title_normal;
	private TextView tv_start_location;
	private TextView tv_end_location;
	private ListView lv_car_type;
	private TextView tv_car_type;
	private List<CarTypeBean> carTypeList;
	private CarTypeAdapter carTypeAdapter;
	@Override
	protected void setConvertView(Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_need_depart, null);
	}

	@Override
	protected void initView() {
		ll_other_title_normal = getView(R.id.ll_other_title_normal);
		tv_title = getView(R.id.tv_title);
		// Builds the popup once; showCarTypePopWindow only resizes and shows this same instance on
		// each tap.
		initOrderPopWindow();
		tv_start_location = getView(R.id.tv_start_location);
		tv_end_location = getView(R.id.tv_end_location);
		tv_car_type = getView(R.id.tv_car_type);
	}

	@Override
	protected void addListener() {
		tv_start_location.setOnClickListener(this);
		tv_end_location.setOnClickListener(this);
		tv_car_type.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		tv_title.setText("我要发车");
		carTypeList = new ArrayList<>();
		// Each entry's position here is the position onItemClick receives and the index it passes
		// to setCheckId.
		carTypeList.add(new CarTypeBean("1", "小型车4.7米以内"));
		carTypeList.add(new CarTypeBean("2", "中型车4.7米以上"));
		carTypeList.add(new CarTypeBean("3", "SUV车型"));
		carTypeList.add(new CarTypeBean("4", "商务车车型"));
		carTypeAdapter = new CarTypeAdapter(inflater, carTypeList);
		lv_car_type.setAdapter(carTypeAdapter);
	}

	/**
	 * 得到Popupwindow
	 */
	private void initOrderPopWindow() {
		View popWindow = inflater.inflate(R.layout.layout_pop_car_type, null);
		lv_car_type = (ListView) popWindow.findViewById(R.id.lv_car_type);
		LinearLayout ll_empty = (LinearLayout) popWindow.findViewById(R.id.ll_empty);
		ll_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the blank area under the list closes the popup without changing the
				// selection.
				if (popWindowCarType != null && popWindowCarType.isShowing()) {
					popWindowCarType.dismiss();
				}
			}
		});
		popWindowCarType = new PopupWindow(popWindow);
		popWindowCarType.setAnimationStyle(R.anim.abc_slide_in_top);
		popWindowCarType.setWidth(LayoutParams.MATCH_PARENT);
		popWindowCarType.setBackgroundDrawable(new BitmapDrawable());
		// A focusable popup takes key events, so the back key closes it before reaching
		// onBackPressed.
		popWindowCarType.setFocusable(true);
		popWindowCarType.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		lv_car_type.setOnItemClickListener(this);
	}
	private PopupWindow popWindowCarType;

	private void showCarTypePopWindow() {
		int[] location = new int[2];
		ll_other_title_normal.getLocationOnScreen(location);
		// The height fills the screen from the bottom of the title bar down: with a screen height
		// of 1920 px and the bar at y=75 and 144 px tall, the popup is 1920 - 75 - 144 = 1701 px.
		popWindowCarType
				.setHeight(DensityUtil.getScreenHeight(getWindowManager())
						- location[1] - ll_other_title_normal.getHeight());
		popWindowCarType.showAsDropDown(ll_other_title_normal);
	}

	private void showPopListMenu(final int id) {
		// These are the title bar's left and top within its parent, not screen coordinates.
		int[] mLocation = new int[] { ll_other_title_normal.getLeft(),
				ll_other_title_normal.getTop() };
		FragmentManager fm = getFragmentManager();
		final SelectFragment sf = SelectFragment.newInstance(mLocation);
		FragmentTransaction ft = fm.beginTransaction();
		// onBackPressed finds this overlay again by the tag, and the back-stack entry lets the
		// back key pop it.
		ft.add(R.id.fl_location_fragment, sf, "choiceSubject");
		ft.addToBackStack(null);
		ft.commit();
		sf.setMenuData(allocateData());
		sf.setOnMenuItemClickListener(new SelectFragment.MenuItemClickListener() {
			@Override
			public void onMenuItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {// 一级栏目的点击事件
				// Marks the chosen province and replaces the second-level list with a new random
				// set of cities; which province was chosen does not affect which cities appear.
				sf.getMenuAdapter().checked(position);
				sf.setSubjectData(allocateSubject());
			}
		});
		// 自定义二级栏目的监听事件
		sf.setOnSubjectItemClickListener(new SelectFragment.SubjectItemClickListener() {
			@Override
			public void onSubjectItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				sf.exitAnim();
				// id is the view id passed in by onClick, so the same city list fills whichever
				// field opened the overlay.
				switch (id) {
				case R.id.tv_start_location:
					tv_start_location.setText(String.valueOf(sf.getSubjectList().get(position)));
					break;

				case R.id.tv_end_location:
					tv_end_location.setText(String.valueOf(sf.getSubjectList().get(position)));
					break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getFragmentManager();
		Fragment fg = fm.findFragmentByTag("choiceSubject");
		// An open overlay gets the back key first; the activity handles it only when no overlay is
		// found or the fragment returns false.
		if (fg == null || !((SelectFragment) fg).onBackPressed())
			super.onBackPressed();
	}

	@Deprecated
	private List<String> allocateSubject() {
		List<String> mList = new ArrayList<>();
		mList.add("杭州");
		mList.add("金华");
		mList.add("温州");
		mList.add("绍兴");
		mList.add("嘉兴");
		mList.add("丽水");
		mList.add("舟山");
		// Removes three of the seven cities at random, leaving four. The bound 7 - i shrinks with
		// the list: i=0 draws from 0..6, i=1 from 0..5 and i=2 from 0..4, so each index is valid.
		for (int i = 0; i < 3; i++) {
			Random random = new Random();
			int removeIndex = random.nextInt(7 - i);
			mList.remove(removeIndex);
		}
		return mList;
	}

	@Deprecated
	private List<String> allocateData() {

		List<String> mList = new ArrayList<>();
		mList.add("安徽");
		mList.add("上海");
		mList.add("浙江");
		mList.add("江苏");
		mList.add("福建");
		mList.add("四川");
		mList.add("黑龙江");
		return mList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position comes from lv_car_type, whose adapter holds carTypeList, so it indexes this
		// list directly.
		CarTypeBean carTypeBean = carTypeList.get(position);
		if (carTypeBean == null || carTypeAdapter == null)
			return;
		if (popWindowCarType != null && popWindowCarType.isShowing()) {
			popWindowCarType.dismiss();
		}
		carTypeAdapter.setCheckId(position);
		tv_car_type.setText(carTypeBean.getCartTypeName() + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_location:
			showPopListMenu(R.id.tv_start_location);
			break;
		case R.id.tv_end_location:
			showPopListMenu(R.id.tv_end_location);
			break;
		case R.id.tv_car_type:
			showCarTypePopWindow();
			break;
		}
	}
}
