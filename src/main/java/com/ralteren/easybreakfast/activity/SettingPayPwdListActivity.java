/*
 * Menu for the payment password. It opens ChangePwdNextActivity in one of two modes, chosen by the
 * "come" extra: "change" or "vertify".
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;

/**
 * 支付密码：修改或忘记
 */
public class SettingPayPwdListActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_pay_pwd_list);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		findViewById(R.id.layout_left).setOnClickListener(this);
		findViewById(R.id.layout_change_pwd).setOnClickListener(this);
		findViewById(R.id.layout_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent serves both menu entries; only the extra differs.
		Intent intent = new Intent(this, ChangePwdNextActivity.class);
		switch (v.getId()) {
			case R.id.layout_change_pwd:
				startActivity(intent.putExtra("come", "change"));
				break;
			case R.id.layout_forget:
				startActivity(intent.putExtra("come", "vertify"));
				break;
			// Any other registered view, which here is only the back area, closes the menu.
			default:
				finish();
				break;
		}
	}
}
