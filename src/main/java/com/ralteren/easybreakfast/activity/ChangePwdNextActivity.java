/*
 * Sets a new six-character payment password, as either a reset or a change; the "come" extra only
 * picks the title. onCreate must call initData before initViews, because initViews reads the value
 * initData stores. A confirm tap checks both fields and calls http, which POSTs the user id, a
 * truncated digest of the new password and the login status to the pay-password URL. A server
 * reply of 1 sets result code 200 for the caller and closes the screen.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralteren.easybreakfast.utils.MD5;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置、修改支付密码
 *
 */
public class ChangePwdNextActivity extends Activity implements View.OnClickListener {
	private TextView tv_title;
	/**
	 * Set in initData; initViews calls equals on it, so initData has to run first.
	 */
	private String come;
	private EditText et_new;
	private EditText et_new_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口标题  
		setContentView(R.layout.activity_change_pay_pwd_next);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		initData();
		initViews();
	}
	
	/**
	 * hasExtra covers an intent started without the extra, which gets a non-null fallback instead
	 * of reading a value that is not there.
	 */
	private void initData() {
		if(getIntent().hasExtra("come")){
			come = getIntent().getStringExtra("come");
		}else{
			come = "";
		}
	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Any value other than these two leaves tv_title as the layout defines it.
		if(come.equals("vertify")){
			tv_title.setText("重置支付密码");
		}else if(come.equals("change")){
			tv_title.setText("修改支付密码");
		}
		findViewById(R.id.layout_left).setOnClickListener(this);
		et_new = (EditText) findViewById(R.id.et_new_pwd);
		et_new_again = (EditText) findViewById(R.id.et_new_pwd_again);
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.btn_sure://完成修改
			// The order is: emptiness, exact length 6, repeat present, then equality. The length
			// test counts the raw text, while the other checks and the value sent use the trimmed
			// text. For example, "12345 " passes the length test, and "12345" is what gets
			// compared and sent.
			if (TextUtils.isEmpty(et_new.getText().toString().trim())) {
				ShowDialog.showToa(this, "新密码不能为空");
                return;
            } else if (et_new.getText().length() != 6) {
            	ShowDialog.showToa(this, "新密码格式不对");
            	return;
            }else if (TextUtils.isEmpty(et_new_again.getText().toString().trim())) {
            	ShowDialog.showToa(this, "再次输入新密码");
            	return;
            } else if (!et_new_again.getText().toString().trim().equals(et_new.getText().toString().trim()) ) {
            	ShowDialog.showToa(this, "两次输入密码不相同");
            	return;
            }
			//完成修改
			http(et_new.getText().toString().trim());
			break;
		default:
			break;
		}
	}
	
	private void http(String pwd) {
		// A fresh LoadingDialog for each request, held final so the anonymous callback can dismiss
		// it.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharedPrefereces.getLogin(this));
		// Sends only the first six characters of the MD5.MD5Encode output, the same encoding
		// ChangePwdActivity uses for login passwords.
		params.addBodyParameter("nPwd", MD5.MD5Encode(pwd).substring(0, 6));
		params.addBodyParameter("loginStatus", SharedPrefereces.getLoginStatus(this));
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_SETTING_PAY_PWD, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int success = object.getInt("success");
					// Codes: 1 success, 2 network error, 3 new password same as old, 4 wrong
					// original password, 404 exit dialog. Any other code is a generic failure, and
					// the screen stays open.
					if(success == 1){
						ShowDialog.showToa(ChangePwdNextActivity.this, "修改成功");
						// Result code 200 is what a caller that used startActivityForResult
						// receives in onActivityResult when the change went through.
						ChangePwdNextActivity.this.setResult(200);
						ChangePwdNextActivity.this.finish();
					}else if(success == 2){
						ShowDialog.showToa(ChangePwdNextActivity.this, "网络异常");
					}else if(success == 3){
						ShowDialog.showToa(ChangePwdNextActivity.this, "修改失败，原密码和新密码一样");
					}else if(success == 4){
						ShowDialog.showToa(ChangePwdNextActivity.this, "原密码错误");
					}else if(success == 404){
						ShowDialog.showExit(ChangePwdNextActivity.this);
					}else{
						ShowDialog.showToa(ChangePwdNextActivity.this, "修改失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ShowDialog.showToa(ChangePwdNextActivity.this, "修改失败");
				}
				// Dismissed after both the handled-code and parse-failure paths.
				dialog.dismiss();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ShowDialog.showToa(ChangePwdNextActivity.this, msg);
			}
		});
	}
	
}
