/*
 * Shows a bank card payment page in a WebView, loading the URL passed in the intent's "url" extra.
 * Tapping the left header area closes the screen.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;

/**
 * 银行卡支付页面
 */
public class BankPayActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bankinfo);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		findViewById(R.id.layout_left).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.web);
		// A plain WebViewClient keeps page navigation inside this WebView instead of handing links
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
