/*
 * Read-only display of already verified details taken from the Serializable "certification" extra.
 * Each field is shown behind a fixed label prefix, and the back area returns result code 100.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.bean.Certification;
import com.ralteren.easybreakfast.frame.MyApplication;

/**
 * 已认证的信息
 */
public class CertificationFinishedActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_certification_finish);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		// The extra must be present, because the getters below are called without a null check.
		Certification certification = (Certification) getIntent().getSerializableExtra("certification");
		((TextView) findViewById(R.id.tv_phone)).setText("商户手机号：" + certification.getUserTel());
		((TextView) findViewById(R.id.tv_name)).setText("姓名：" + certification.getUserName());
		((TextView) findViewById(R.id.tv_idcard)).setText("身份证号：" + certification.getIdCard());
		((TextView) findViewById(R.id.tv_email)).setText("邮箱：" + certification.getUserEmail());
		findViewById(R.id.layout_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Result code 100 is returned on back, as the other account screens do.
		setResult(100);
		finish();
	}
}
