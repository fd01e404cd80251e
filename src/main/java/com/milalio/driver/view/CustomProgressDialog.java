/*
 * Shows a progress dialog with one message line. createDialog is the only way to build one,
 * because it sets the content view and binds the message TextView that initData and setMessage
 * write to.
 */
package com.milalio.driver.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.milalio.driver.R;

/**
 * 加载进度框：一个转圈和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	private TextView tv_msg;

	private CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// The title feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.tv_msg = (TextView) dialog.findViewById(R.id.tv_custom_progress_msg);
		return dialog;
	}

	/**
	 * 显示默认提示
	 */
	public void initData() {
		tv_msg.setText("加载中...");
	}

	public void setMessage(String msg) {
		tv_msg.setText(msg);
	}
}
