/*
 * Completes the insurance activation payment by POSTing the stored user id and login status to the
 * insurance URL. The back row, the confirm button and the hardware back key all run the same http
 * call instead of closing the screen directly. A reply of 1 records insurance status 1 in
 * SharedPrefereces, sets result code 2 and finishes. 0 and 2 show a retry toast, 404 opens the
 * exit dialog, and any other code or an unparsable reply only closes the loading dialog.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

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

/**
 * 激活保险支付
 *
 */
public class FinishPayPriceActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口标题  
		setContentView(R.layout.activity_finish_pay_price);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		initViews();
	}
	
	private void initViews() {
		findViewById(R.id.layout_left).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving by the back row still sends the activation request; the screen closes only if
		// the server replies 1.
		case R.id.layout_left://返回
			http();
			break;
		case R.id.btn_sure://完成付款
			http();
			break;

		default:
			break;
		}
	}
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// super runs first, so the platform's default key handling still applies. A repeat count
		// of 0 limits the request to the first event of a held key.
		super.onKeyDown(keyCode, event);  
		// Only the back key finishes the payment, as the back row does.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			http();
		}
		// Returns false for every key, including back after its request has started.
		return false;  
	}  
	private void http() {
		// A new dialog for each call, and http has no guard, so each tap of back or confirm opens
		// its own dialog and sends its own request.
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharedPrefereces.getLogin(this));
		params.addBodyParameter("loginStatus", SharedPrefereces.getLoginStatus(this));
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_INSURANCE, params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int success = object.getInt("success");
					if(success == 1){//激活成功
						ShowDialog.showToa(FinishPayPriceActivity.this, "激活成功");
						// Saved before finishing, so the activated status stays in
						// SharedPrefereces after this screen closes.
						SharedPrefereces.saveInsuranceStatus(FinishPayPriceActivity.this, 1);
						// Result code 2 tells a caller waiting in onActivityResult that activation
						// succeeded.
						FinishPayPriceActivity.this.setResult(2);
						FinishPayPriceActivity.this.finish();
					}else if(success == 0){//激活失败
						ShowDialog.showToa(FinishPayPriceActivity.this, "激活失败，请重试");
					}else if(success == 2){
						ShowDialog.showToa(FinishPayPriceActivity.this, "网络异常，请重试");
					}else if(success == 404){
						ShowDialog.showExit(FinishPayPriceActivity.this);
					}
				} catch (JSONException e) {
					// A malformed reply is only logged: no toast appears, and the dialog is still
					// dismissed below.
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ShowDialog.showToa(FinishPayPriceActivity.this, msg);
			}
		});
	}
}
