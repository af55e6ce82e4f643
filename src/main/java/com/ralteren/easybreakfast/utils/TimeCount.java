/*
 * Counts down on a verification-code button, disabling it and showing the seconds left on each
 * tick, then restores its text, clickability and background drawable when the timer finishes.
 */
package com.ralteren.easybreakfast.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.ralteren.easybreakfast.R;

public class TimeCount extends CountDownTimer {

	private Button btn_code;

	public TimeCount(long millisInFuture, long countDownInterval,
			Button btn_code) {
		super(millisInFuture, countDownInterval);
		this.btn_code = btn_code;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn_code.setBackgroundColor(Color.parseColor("#B6B6D8"));
		btn_code.setClickable(false);
		// Integer division truncates, so 59500 ms left shows 59.
		btn_code.setText(millisUntilFinished / 1000 + "秒后再次发送");
	}

	@Override
	public void onFinish() {
		btn_code.setText("获取验证码");
		btn_code.setClickable(true);
		btn_code.setBackgroundResource(R.drawable.btn_activity_register_code);
	}
}
