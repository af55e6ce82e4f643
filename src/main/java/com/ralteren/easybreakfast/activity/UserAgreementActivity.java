/*
 * Base screen for agreement and insurance text pages. Subclasses set layoutId and textId in their
 * constructors, which run before onCreate reads them. When textId is nonzero, that raw resource is
 * read as UTF-8 into tv_content.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用户协议；其他协议和保险页面用同样的方式显示各自的布局和文字
 */
public class UserAgreementActivity extends Activity implements View.OnClickListener {
	protected int layoutId = R.layout.activity_user_agreement;
	/** raw 里的文字，0 表示只显示布局里的文字 */
	protected int textId = R.raw.useragreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		findViewById(R.id.layout_left).setOnClickListener(this);
		if (textId != 0) {
			((TextView) findViewById(R.id.tv_content)).setText(readText(textId));
		}
	}

	private String readText(int rawId) {
		try {
			InputStream in = getResources().openRawResource(rawId);
			// available() sizes the buffer and a single read fills it. An IOException returns an
			// empty string, so the page still opens with blank text.
			byte[] bytes = new byte[in.available()];
			in.read(bytes);
			in.close();
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
