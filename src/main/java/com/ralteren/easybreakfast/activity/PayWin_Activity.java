/*
 * Shows a payment result screen: the amount from the "money" extra followed by the yuan suffix,
 * and the device's current time. Both buttons close the screen.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;

import java.text.SimpleDateFormat;

public class PayWin_Activity extends Activity implements View.OnClickListener {

	private TextView btn_back;
	private Button btn_pay_again;
	private TextView pay_date;
	private TextView tv_affirm_payment_count;
	private String count_c;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		   setContentView(R.layout.activity_paywin);
		   MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		   initView();
		
	}
	private void initView() {
		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_pay_again = (Button) findViewById(R.id.btn_pay_again);
		tv_affirm_payment_count = (TextView) findViewById(R.id.tv_affirm_payment_count);
		// The amount is displayed exactly as passed in the extra; it is not parsed or formatted.
		count_c = getIntent().getStringExtra("money");
		tv_affirm_payment_count.setText(count_c+"元");
		
		pay_date = (TextView) findViewById(R.id.tv_time_pay);
		// Uses 24-hour HH and the device's default time zone and locale, since none is given.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(System.currentTimeMillis());
		pay_date.setText(time);
		
		btn_back.setOnClickListener(this);
		btn_pay_again.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Both buttons call finish, so each returns to the previous activity on the back stack.
		case R.id.btn_pay_again:   //再次支付
			finish();
			break;
		default:
			break;
	   }
	
	}

}
