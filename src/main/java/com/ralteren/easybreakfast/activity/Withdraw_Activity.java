/*
 * Lets the user request a withdrawal of an amount no larger than the balance passed in the intent
 * extra money. onCreate reads that balance before building views, because the label shows it. A
 * text watcher trims a leading double zero while typing, the confirm button checks the amount
 * against the balance, and http posts the request and reacts to the server's success code. Leaving
 * by the back layout or the back key sets result 100 for the caller.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/** 申请提现页
 */
public class Withdraw_Activity extends Activity implements View.OnClickListener {

	private TextView tv_money;
	private EditText et_money;
	/**
	 * Available balance as text from the extra money, or an empty string when the extra is absent;
	 * onClick uses it as the upper bound.
	 */
	private String money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_withdraw_);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		
		initData();
		initViews();
	}

	private void initData() {
		if(getIntent().hasExtra("money")){
			money = getIntent().getStringExtra("money");
		}else{
			money = "";
		}
	}

	private void initViews() {
		findViewById(R.id.layout_left).setOnClickListener(this);
		
		tv_money = (TextView) findViewById(R.id.tv_moeny);
		// Shows the balance behind a yuan sign, e.g. money 30.5 gives ￥30.5.
		tv_money.setText("￥"+money);
		
		et_money = (EditText) findViewById(R.id.et_moeny);
		et_money.addTextChangedListener(textWatcher);

		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 00的输入控制
            if (et_money.getText().toString().length() >= 2 &&
            		et_money.getText().toString().substring(0, 2).equals("00")) {
            	// Drops the first character and moves the cursor to the end; setText re-enters
            	// this method, so 000 becomes 00 and then 0, while 005 stops at 05.
            	et_money.setText(et_money.getText().toString().substring(1,
                		et_money.getText().toString().length()));
            	et_money.setSelection(et_money.getText().toString().length());
            }

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_left:
			// Result 100 is set both for the back layout and on the back key.
			setResult(100);
			// setResult comes before finish so the caller receives 100.
			finish();
			break;
		case R.id.btn_sure:
			String money_input = et_money.getText().toString().trim();
			// A lone dot is refused here because Double.parseDouble cannot read it; other input
			// reaches the comparison, e.g. 50 against a balance of 30.5 is refused with a toast.
			if (TextUtils.isEmpty(money_input) || money_input.equals(".")) {
				ShowDialog.showToa(this, "请输入你的提现金额");
				return;
			}else{
				if(Double.parseDouble(money_input) > Double.parseDouble(money)){
					ShowDialog.showToa(this, "提现金额大于可提现金额");
					return;
				}
			}
			
			http(money_input);
			break;
		}
	}
	
	private void http(final String money_input) {
		final LoadingDialog dialog = new LoadingDialog(this);
		// The loading dialog stays up until one of the callbacks dismisses it.
		dialog.show("");
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Besides the amount, the request carries the phone number and login status stored through
		// SharedPrefereces.
		params.addBodyParameter("userTel", SharedPrefereces.getPhone(this));
		params.addBodyParameter("money", money_input);
		params.addBodyParameter("loginStatus", SharedPrefereces.getLoginStatus(this));
		
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_WITHDRAW, params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String ss = responseInfo.result;
				try {
					JSONObject jo = new JSONObject(ss);
					int success = jo.getInt("success");
					
					if(success == 1 ){
						ShowDialog.showToa(Withdraw_Activity.this, "申请已提交，请耐心等待");
						
						Message message = new Message();
						message.arg1 = 3;
						// On success a message with arg1 3 goes to the handler held by
						// MyApplication, then this screen closes.
						MyApplication.getApplicationInstance().getmHandler().sendMessage(message);
						finish();
					}else if(success == 2 ){
						ShowDialog.showToa(Withdraw_Activity.this, "网络异常");
					}else if(success == 3 ){
						ShowDialog.showToa(Withdraw_Activity.this, "你不是商家");
					}else if(success == 404 ){
						ShowDialog.showExit(Withdraw_Activity.this);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the catch so the dialog closes even when the body is not valid JSON
				// or lacks success; codes other than 1, 2, 3 and 404 show nothing.
				dialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Shows the failure message text passed in by the HTTP library.
				ShowDialog.showToa(Withdraw_Activity.this, msg);
				dialog.dismiss();
				
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		// Only the back key answers 100 and is reported as handled; volume and other keys go on.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return handled;
		}
		setResult(100);
		return true;
	}
}
