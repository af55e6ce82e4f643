/*
 * Lets a signed-in user change the login password. initViews wires the back row and confirm
 * button, and a confirm tap runs changePwd. changePwd checks the three fields locally, then POSTs
 * old and new password digests with the stored phone and login status to the change-password URL.
 * The xUtils callback turns the server's success code into a toast, the exit dialog or closing the
 * screen, and the shared LoadingDialog is shown before the request and dismissed in both
 * callbacks.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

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
 * 修改登录密码
 *
 */
public class ChangePwdActivity extends Activity implements View.OnClickListener {

	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_new_pwd_again;

	/**
	 * Created once in initViews and reused by every changePwd call, so initViews must run before
	 * the first confirm tap.
	 */
	private LoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口标题  
		setContentView(R.layout.activity_change_pwd);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		initViews();
	}

	private void initViews() {
		mDialog = new LoadingDialog(this);
		findViewById(R.id.layout_left).setOnClickListener(this);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd_again = (EditText) findViewById(R.id.et_new_pwd_again);
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.btn_sure:
			changePwd();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, so only one toast shows: empty old, empty
	 * new, empty repeat, mismatch, then length. For example, "abc12" typed twice passes the
	 * equality check but fails the six-character minimum. Every value is trimmed first, so leading
	 * or trailing spaces neither count toward the length nor reach the server.
	 */
	private void changePwd() {
		String oldPwd = et_old_pwd.getText().toString().trim();
		String newPwd = et_new_pwd.getText().toString().trim();
		String newPwdAgain = et_new_pwd_again.getText().toString().trim();
		String userTel = SharedPrefereces.getPhone(this);
		if(TextUtils.isEmpty(oldPwd)){
			ShowDialog.showToa(this, "旧密码不能为空");
			return;
		}else if(TextUtils.isEmpty(newPwd)){
			ShowDialog.showToa(this, "新密码不能为空");
			return;
		}else if(TextUtils.isEmpty(newPwdAgain)){
			ShowDialog.showToa(this, "请再次输入新密码");
			return;
		}else if(!newPwd.equals(newPwdAgain)){
			ShowDialog.showToa(this, "两次输入密码不相同");
			return;
		}else if(newPwd.length() < 6 || newPwdAgain.length() < 6){
			ShowDialog.showToa(this, "密码长度最少6位");
			return;
		}
		mDialog.show("正在加载中...");
		HttpUtils httpUtils = new HttpUtils();
		// Neither password is sent as typed; each is sent as the first six characters of
		// MD5.MD5Encode's output, so the server must compare against the same truncated digest.
		RequestParams params = new RequestParams();
		//旧密码
		params.addBodyParameter("passWord", MD5.MD5Encode(oldPwd).substring(0, 6));
		//新密码
		params.addBodyParameter("nPwd", MD5.MD5Encode(newPwd).substring(0, 6));
		//用户账号（手机号）
		params.addBodyParameter("userTel", userTel);
		//登录状态
        params.addBodyParameter("loginStatus", SharedPrefereces.getLoginStatus(this));
		// The request is asynchronous: changePwd returns at once, and one of the callbacks below
		// runs later on reply or failure.
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_CHANGE_PWD, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// getInt throws JSONException when the field is missing or not a number, which
					// ends in the catch below with a generic failure toast.
					int success = object.getInt("success");
					// Only 1 closes the screen. 2 reports a wrong old password, 404 hands over to
					// ShowDialog.showExit, and any other code shows a generic failure while the
					// screen stays open for another try.
					if(success == 1){
						ShowDialog.showToa(ChangePwdActivity.this, "修改成功");
						ChangePwdActivity.this.finish();
					}else if(success == 2){
						ShowDialog.showToa(ChangePwdActivity.this, "原密码错误");
					}else if(success == 404){
						ShowDialog.showExit(ChangePwdActivity.this);
					}else{
						ShowDialog.showToa(ChangePwdActivity.this, "修改失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ShowDialog.showToa(ChangePwdActivity.this, "修改失败");
				}
				// Reached after both the handled-code path and the parse-failure path, so the
				// loading dialog is closed whether or not the reply parsed.
				mDialog.dismiss();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				// The toast text is the failure message that xUtils passes in.
				ShowDialog.showToa(ChangePwdActivity.this, msg);
			}
		});
	}
}
