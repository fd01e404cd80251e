/*
 * Base screen that fixes the order in which a subclass builds itself. onCreate hides the title
 * bar, registers the screen with the application, reports the app start to the push agent, asks
 * the subclass for its root view through setConvertView, shows that view, then calls initView,
 * addListener and initData in that order. onResume and onPause report page start and end to
 * analytics, under a name mapped from the running class's simple name. It also offers a shared
 * slide-to-the-right exit animation and one reusable progress dialog.
 */
package com.milalio.driver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.milalio.driver.R;
import com.milalio.driver.application.MyApplication;
import com.milalio.driver.util.LogUtil;
import com.milalio.driver.util.UmengStringUtil;
import com.milalio.driver.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends Activity{
	public static String TAG = BaseActivity.class.getSimpleName();
	/**
	 * setConvertView中一般　为　view　初始化
	 */
	protected View view;
	protected LayoutInflater inflater;
	public TextView tv_title, tv_ope;

	public Activity currActivity;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		currActivity = this;
		/*
		 * 在每次开启应用时调用，用以统计应用的活跃度
		 */
		PushAgent.getInstance(this).onAppStart();
		inflater = getLayoutInflater();
		// setConvertView must assign the protected view field, because setContentView takes that
		// field on the next line.
		setConvertView(savedInstanceState);
		setContentView(view);
		init();
	}

	/**
	 * initView runs first so that addListener and initData can use the widgets it has already
	 * looked up.
	 */
	private void init() {
		initView();
		addListener();
		initData();
	}

	protected abstract void setConvertView(Bundle savedInstanceState);

	protected abstract void initView();

	/**
	 * The unchecked generic cast lets callers assign the result to any View subtype without a
	 * cast. A wrong target type fails with ClassCastException at the caller's assignment, not
	 * here.
	 */
	protected <A extends View> A getView(int id) {
		return (A) findViewById(id);
	}

	protected abstract void addListener();

	protected abstract void initData();

	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
	}

	public void onBackPressed() {
		// The transition is set before super.onBackPressed, so the closing screen slides out to
		// the right.
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
		super.onBackPressed();
	}

	public void back(Activity activity) {
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
		activity.finish();
	}

	public void back(View v) {
		// Only a view with id ll_back closes the screen; clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.ll_back:
			overridePendingTransition(R.anim.slide_in_from_left,
					R.anim.slide_out_to_right);
			finish();
			break;

		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		String simpleName = this.getClass().getSimpleName();
		LogUtil.i(TAG, "simpleName = " + simpleName);
		MobclickAgent.onPageStart(UmengStringUtil.getCNName(simpleName));
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		String simpleName = this.getClass().getSimpleName();
		LogUtil.i(TAG, "simpleName = " + simpleName);
		MobclickAgent.onPageEnd(UmengStringUtil.getCNName(simpleName));
		MobclickAgent.onPause(this);
	}

	/**
	 * 显示进度小圈
	 */
	public void startProgressDialog() {
		// The dialog is created once and reused on later shows. stopProgressDialog drops it, so
		// the next start builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("");
		}
		progressDialog.show();
	}

	/**
	 * 停止进度小圈
	 */
	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
