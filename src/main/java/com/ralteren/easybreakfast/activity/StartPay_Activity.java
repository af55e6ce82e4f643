/*
 * Waits for a shake, then sends the payment amount, location, time in seconds, login id and phone
 * to the server through HttpAsyncTask for pairing. A flag on the application object gates sending:
 * onCreate opens it, and each accepted shake closes it before starting a request. This class never
 * reopens the flag after a shake. The shake listener is stopped in onDestroy.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.HttpAsyncTask;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShakeListener;
import com.ralteren.easybreakfast.utils.SysUtil;

/**
 * 开始付款：摇一摇(碰一碰)后把付款信息发给服务器配对
 */
public class StartPay_Activity extends Activity implements View.OnClickListener {
	private ShakeListener mShakeListener;
	private String money;

	/**
	 * Exposes the listener to code that holds this activity.
	 */
	public ShakeListener getmShakeListener() {
		return mShakeListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_startpay);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		money = getIntent().getStringExtra("money");
		((TextView) findViewById(R.id.tv_payment_count)).setText(money + "元");
		findViewById(R.id.btn_back).setOnClickListener(this);
		// 上一次的配对请求返回后才能再次发送
		MyApplication.getApplicationInstance().setShakeCounts(true);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				MyApplication app = MyApplication.getApplicationInstance();
				if (!app.isShakeCounts()) {
					return;
				}
				// The flag is cleared before the request starts, so further shakes return early
				// until it is set true again.
				app.setShakeCounts(false);
				SysUtil.Vibrate(StartPay_Activity.this, 500);
				// Time is sent in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
				new HttpAsyncTask(app.getLatitude(), app.getLongitude(), System.currentTimeMillis() / 1000, money,
						SharedPrefereces.getLogin(StartPay_Activity.this), SharedPrefereces.getPhone(StartPay_Activity.this),
						StartPay_Activity.this).execute(ConstantUrl.TOSEVICEFORSTARTPAYHTTP_CLIENT);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the listener here keeps shakes from triggering requests after the screen is
		// gone.
		mShakeListener.stop();
		super.onDestroy();
	}
}
