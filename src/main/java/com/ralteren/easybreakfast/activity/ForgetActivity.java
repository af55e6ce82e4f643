/*
 * Password-reset screen: the user asks for an SMS code by phone number, then submits the phone, a
 * new password typed twice and the code. The code button starts a countdown and posts the phone to
 * the code URL; a reply with success 1 stores the returned code in a field. The submit button runs
 * local checks in forget(), then forgetMessage posts the phone, a shortened MD5 of the password
 * and the typed code. It turns the reply's success value into a toast. One LoadingDialog, created
 * in initViews, is shown and dismissed around both requests, so initViews must run before any
 * click.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.utils.TimeCount;
import com.ralteren.easybreakfast.views.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetActivity extends Activity implements View.OnClickListener {

    private Button btn_code;
    private EditText et_phone;
    private EditText et_pwd;
    private EditText et_pwd_again;
    private EditText et_code;
    private TimeCount time;
    /**
     * Set only when the code request replies with success 1; the reset request sends the code
     * typed by the user, not this value.
     */
    private String code;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forget);
        // Registers this activity with the application-wide manager through pushOneActivity.
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);

        initViews();
    }

    private void initViews() {
        mDialog = new LoadingDialog(ForgetActivity.this);
        findViewById(R.id.layout_left).setOnClickListener(this);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        // Built with a 60000 ms total, a 1000 ms step and the code button it drives; it is created
        // once and restarted on each valid tap.
        time = new TimeCount(60000, 1000,btn_code);
        findViewById(R.id.btn_forget).setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
        et_code = (EditText) findViewById(R.id.et_code);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.btn_code:
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ShowDialog.showToa(ForgetActivity.this, "请输入手机号");
                } else {
                    // The countdown starts before the request is sent, so it runs even if the
                    // request later fails.
                    time.start();
                    getCode(phone);

                }

                break;
            case R.id.btn_forget:
                forget();
                break;

        }

    }

    /**
     * 获取验证码
     * @param phone
     */
    private void getCode(String phone) {
        mDialog.show("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userTel", phone);
        // Both callbacks run after the request ends; every path through them dismisses the dialog
        // shown above.
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_CODE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A reply without a "success" key throws JSONException and lands in the catch,
                    // which shows the same failure toast as a non-1 value.
                    int success = jsonObject.getInt("success");
                    if(success == 1){
                        code = jsonObject.getString("code");
                    }else{
                        //获取验证码失败
                        ShowDialog.showToa(ForgetActivity.this,"获取验证码失败");
                    }
                    // Dismissed after either branch, so the dialog closes whether or not the code
                    // was granted.
                    mDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    ShowDialog.showToa(ForgetActivity.this,"获取验证码失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mDialog.dismiss();
                // The message comes from the HTTP library's failure callback, so its wording
                // depends on the error.
                ShowDialog.showToa(ForgetActivity.this, s);
            }
        });
    }

    private void forget() {
        String phone = et_phone.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        String pwd_again = et_pwd_again.getText().toString().trim();
        String code_input = et_code.getText().toString().trim();

        // Checks run in this order and only the first failing one is reported; emptiness is tested
        // before length or equality.
        if(TextUtils.isEmpty(phone)){
            ShowDialog.showToa(this, "请输入手机号");
        } else if(TextUtils.isEmpty(pwd)){
            ShowDialog.showToa(this, "请输入密码");
        } else if(TextUtils.isEmpty(pwd_again)) {
            // The confirmation field reuses the password prompt, so the user sees the same text
            // for either empty field.
            ShowDialog.showToa(this, "请输入密码");
        } else if(TextUtils.isEmpty(code_input)){
            ShowDialog.showToa(this, "请输入验证码");
        } else if(phone.length() < 8){
            ShowDialog.showToa(this, "手机号格式不正确");
        } else if(!pwd.equals(pwd_again)){
            ShowDialog.showToa(this, "两次输入密码不相同");
        } else {
            // Reached only when all four fields are filled, the phone has at least 8 characters
            // and both passwords match after trimming.
            forgetMessage(phone,pwd,code_input);
        }

    }

    private void forgetMessage(String phone, String pwd,String codeInput) {
        mDialog.show("正在加载中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userTel", phone);
        //密码需要MD5加密
        params.addBodyParameter("passWord", MD5.MD5Encode(pwd).substring(0,6));
        params.addBodyParameter("code",codeInput);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_FORGET, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int success = jsonObject.getInt("success");
                    // Values 3 and 4 get their own toasts; 1 closes the screen, and every other
                    // value, such as 0 or 2, falls to the generic failure toast.
                    if (success == 1) {
                        ShowDialog.showToa(ForgetActivity.this, "修改成功");
                        // finish() runs before the dismiss below, which still executes in the same
                        // callback.
                        finish();
                    } else if(success == 3){
                        ShowDialog.showToa(ForgetActivity.this, "验证码超时");
                    } else if(success == 4){
                        ShowDialog.showToa(ForgetActivity.this, "验证码错误");
                    } else {
                        ShowDialog.showToa(ForgetActivity.this, "修改失败");
                    }
                    mDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    // On unparseable replies, the toast shows the parser's exception message
                    // rather than a fixed text.
                    ShowDialog.showToa(ForgetActivity.this, e.getMessage());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                mDialog.dismiss();
                ShowDialog.showToa(ForgetActivity.this, s);
            }
        });
    }

}
