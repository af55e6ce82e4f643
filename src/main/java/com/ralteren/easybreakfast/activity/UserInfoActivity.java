/*
 * Shows the nickname and avatar passed in the intent extras, and opens SettingUserNameActivity to
 * change the name. When that screen returns result code 50, it carries the new name in "name";
 * this screen then shows it and sets its own result to 100.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.views.CircleImageView;

/**
 * 个人信息：头像和昵称
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {
	private TextView tv_username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinfo);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_username.setText(getIntent().getStringExtra("username"));
		String headImg = getIntent().getStringExtra("headImg");
		// No image request is made for a missing or empty URL, so the layout's default picture
		// stays.
		if (!TextUtils.isEmpty(headImg)) {
			ImageLoader.getInstance().displayImage(headImg, (CircleImageView) findViewById(R.id.iv_user));
		}
		findViewById(R.id.layout_userinfo_name).setOnClickListener(this);
		findViewById(R.id.layout_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_userinfo_name) {
			// Request code 1. onActivityResult checks only the result code.
			startActivityForResult(new Intent(this, SettingUserNameActivity.class), 1);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, such as leaving without saving, keep the current name and leave this
		// screen's result unset.
		if (resultCode == 50) {
			tv_username.setText(data.getStringExtra("name"));
			// 返回"我的"页面时重新加载个人信息
			setResult(100);
		}
	}
}
