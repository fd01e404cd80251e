/*
 * Runs a countdown on a button: each tick disables it and shows the whole seconds left, and the
 * finish re-enables it with a retry label.
 */
package com.milalio.driver.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时
 */
public class TimeCount extends CountDownTimer {

	private Button button;

	public TimeCount(Button button, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division truncates, so 59,700 ms left shows 59.
		button.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		button.setText("重新获取验证码");
		button.setEnabled(true);
	}
}
