/*
 * Payment-received confirmation. It shows the amount from the "HowMacth" extra with a yuan suffix,
 * plus the device's current time when the screen opens (not a server timestamp).
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;

import java.text.SimpleDateFormat;

/**
 * 收款成功
 */
public class Collection_win_Activity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_collection_win);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		((TextView) findViewById(R.id.tv_collection_count)).setText(getIntent().getStringExtra("HowMacth") + "元");
		((TextView) findViewById(R.id.tv_time_collection)).setText(
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
		// The back button only finishes this screen.
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
