/*
 * Runs the sign-up screen, where the user asks for a verification code and then registers.
 * Pressing the code button posts the phone number and starts a countdown on that button. Pressing
 * register checks the agreement box and the fields, then posts the data. On success the user data
 * is saved to SharedPrefereces and MyApplication, the push alias is set to the phone number, and
 * RegisterSuccessActivity is opened for a result. When it returns 123, this screen finishes with a
 * result code that depends on the "welcome" extra.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.bean.UserInfo;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.MD5;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.utils.TimeCount;
import com.ralteren.easybreakfast.views.LoadingDialog;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * The code-request button, which is also passed to TimeCount so the countdown can act on it.
     */
    private Button btn_code;
    private EditText et_phone, et_pwd, et_pwd_again, et_code, et_nicknam;
    /**
     * Set from the code field when a code is requested, then replaced by the "code" value of a
     * successful response; register() sends the field's text, not this value.
     */
    private String code;
    private TimeCount time;
    private LoadingDialog mDialog;
    /**
     * Holds the "welcome" extra, or "no" when it is absent, so the later equals("welcome") checks
     * never run on a missing extra and pick result code 10 or 400.
     */
    private String welcome;
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        // Hands this screen to the application-wide manager before any views are set up.
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        initData();
        initViews();
    }

    /**
     * 获取数据
     */
    private void initData() {
        if (getIntent().hasExtra("welcome")) {
            welcome = this.getIntent().getStringExtra("welcome");
        } else {
            welcome = "no";
        }
    }

    private void initViews() {
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        mDialog = new LoadingDialog(RegisterActivity.this);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_code.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_again = (EditText) findViewById(R.id.et_pwd_again);
        et_code = (EditText) findViewById(R.id.et_code);
        et_nicknam = (EditText) findViewById(R.id.et_nickname);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.layout_left).setOnClickListener(
                this);
        findViewById(R.id.tv_useragreement).setOnClickListener(this);
        // Built once with 60000, 1000 and the code button, and restarted on every code request.
        time = new TimeCount(60000, 1000, btn_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:   //返回
                finish();
                break;

            case R.id.btn_code:  //获取验证码
                code = et_code.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                // An empty (after trim) phone stops the request here: no countdown starts and only
                // a prompt dialog is shown.
                if (!"".equals(phone) && phone != null) {
                    // The countdown starts before the request is sent, so it runs whether the
                    // server answers or fails.
                    time.start();
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userTel", phone);
                    httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_CODE, params,
                            new RequestCallBack<String>() {

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(
                                                responseInfo.result);
                                        // Only success == 1 stores the returned code. Any other
                                        // value, or a body without the expected keys, falls to the
                                        // same failure toast.
                                        if (jsonObject.getInt("success") == 1) {   //获取验证码成功
                                            code = jsonObject.getString("code");
                                        } else {
                                            ShowDialog.showToa(RegisterActivity.this, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25");
                                        }
                                        // Reached only when parsing succeeded; a JSONException
                                        // goes straight to the toast in the catch block.
                                        mDialog.dismiss();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ShowDialog.showToa(RegisterActivity.this, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25");
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String msg) {
                                    // HTTP or network failure: the library's own message is shown
                                    // as it is.
                                    ShowDialog.showToa(RegisterActivity.this, msg);
                                }
                            });
                } else {
                    ShowDialog.show(RegisterActivity.this, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                }

                break;

            case R.id.tv_useragreement:   //用户协议
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this,
                        UserAgreementActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_register:   //注册
                // Until the agreement box is ticked, a toast is shown and none of the fields is
                // checked.
                if (checkBox.isChecked()) {
                    register();
                } else {
                    ShowDialog.showToa(RegisterActivity.this, "\u8bf7\u9009\u62e9\u5e76\u540c\u610f\u7528\u6237\u534f\u8bae");
                }

                break;
            default:
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        final String phone = et_phone.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        final String pwd_again = et_pwd_again.getText().toString().trim();
        final String codeW = et_code.getText().toString().trim();
        final String nickname = et_nicknam.getText().toString().trim();
        // The checks run in order and the first failure shows its toast. Fields are trimmed, so
        // all-space input counts as empty. For example, a filled form with the 7-character phone
        // "1234567" stops at the length check below.
        if (phone == null || "".equals(phone)) {
            ShowDialog.showToa(RegisterActivity.this, "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        } else if (TextUtils.isEmpty(codeW)) {
            ShowDialog.showToa(RegisterActivity.this, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        } else if (pwd == null || "".equals(pwd)) {
            ShowDialog.showToa(RegisterActivity.this, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        } else if (pwd_again == null || "".equals(pwd_again)) {
            ShowDialog.showToa(RegisterActivity.this, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u76f8\u540c");
        } else if (phone.length() < 8) {
            ShowDialog.showToa(RegisterActivity.this, "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef");
        } else if (pwd.length() < 6 || pwd_again.length() < 6 || !pwd.equals(pwd_again)) {
            ShowDialog.showToa(RegisterActivity.this, "\u5bc6\u7801\u683c\u5f0f\u9519\u8bef");
        } else {
            TelephonyManager telManager = (TelephonyManager) RegisterActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
            telManager.getDeviceId();
            // The loading dialog opens only after validation passes; every branch of both
            // callbacks below closes it.
            mDialog.show("\u6b63\u5728\u52a0\u8f7d\u4e2d...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userTel", phone);
            // The password is not sent as typed: only the first six characters of MD5Encode's
            // output go to the server.
            params.addBodyParameter("passWord", MD5.MD5Encode(pwd).substring(0, 6));
            params.addBodyParameter("userName", nickname);
            params.addBodyParameter("code", codeW);
            // Every account made on this screen is sent with userType "2".
            params.addBodyParameter("userType", "2");
            httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.REGISTERACTIVITY,
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            LogUtils.d(result);
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responseInfo.result);
                                // Code 1 means the account was created; 2, 3 and 4 each have their
                                // own toast; any other value, or an unparsable body, gets the
                                // generic failure toast.
                                int i = jsonObject.getInt("success");
                                if (i == 1) {
                                    Gson gson = new Gson();
                                    // The same body is parsed a second time, now by Gson, into a
                                    // UserInfo whose fields are saved below.
                                    UserInfo userInfo = gson.fromJson(responseInfo.result,
                                            UserInfo.class);
                                    // The id, phone, merchant status and login status go to
                                    // SharedPrefereces and the money to the application object
                                    // before the next screen opens, so later screens can read
                                    // them.
                                    SharedPrefereces.saveLogin(RegisterActivity.this,
                                            userInfo.getUserId());
                                    SharedPrefereces.savePhone(RegisterActivity.this,
                                            userInfo.getUserTel());
                                    SharedPrefereces.saveMerchantStatus(RegisterActivity.this,
                                            userInfo.getUserType());
                                    MyApplication.getApplicationInstance().setMoney(
                                            userInfo.getMoney());
                                    SharedPrefereces.saveLoginStatus(RegisterActivity.this,
                                            userInfo.getLoginStatus());
                                    // 设置别名
                                    addTag(userInfo.getUserTel());
                                    Intent intent = new Intent();
                                    intent.setClass(RegisterActivity.this,
                                            RegisterSuccessActivity.class);
                                    // Request code 111; onActivityResult checks only the result
                                    // code, 123, which RegisterSuccessActivity sets.
                                    startActivityForResult(intent, 111);

                                    mDialog.dismiss();
                                } else if (i == 2) {
                                    mDialog.dismiss();
                                    ShowDialog.showToa(RegisterActivity.this, "\u7528\u6237\u5df2\u5b58\u5728");
                                } else if (i == 3) {
                                    mDialog.dismiss();
                                    ShowDialog.showToa(RegisterActivity.this, "\u9a8c\u8bc1\u7801\u8d85\u65f6");
                                } else if (i == 4) {
                                    mDialog.dismiss();
                                    ShowDialog.showToa(RegisterActivity.this, "\u9a8c\u8bc1\u7801\u9519\u8bef");
                                } else {
                                    mDialog.dismiss();
                                    ShowDialog.showToa(RegisterActivity.this, "\u6ce8\u518c\u5931\u8d25");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mDialog.dismiss();
                                ShowDialog.showToa(RegisterActivity.this, "\u6ce8\u518c\u5931\u8d25");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String msg) {
                            mDialog.dismiss();
                            ShowDialog.showToa(RegisterActivity.this, msg);
                        }
                    });
        }
    }

    /**
     * 设置别名
     */
    private void addTag(String userTel) {
        // Registers the phone number as the push alias with no tags; the callback only prints the
        // returned status code.
        JPushInterface.setAliasAndTags(getApplicationContext(), userTel, null,
                new TagAliasCallback() {

                    @Override
                    public void gotResult(int arg0, String arg1,
                                          Set<String> arg2) {
                        System.out.println("nnnnnn3323232======" + arg0);
                    }
                });
    }

    /**
     * Expects msg.obj to be a JSON string shaped like the register response. On success it saves
     * only the user id and phone, sets the alias, and sets this screen's result and finishes
     * directly, without opening RegisterSuccessActivity. Codes 2 to 4 and others get the same
     * toasts as the register callback.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            try {
                JSONObject object = new JSONObject(json);
                int i = object.getInt("success");
                if (i == 1) {
                    Gson gson = new Gson();
                    UserInfo userInfo = gson.fromJson(json, UserInfo.class);
                    SharedPrefereces.saveLogin(RegisterActivity.this,
                            userInfo.getUserId());
                    SharedPrefereces.savePhone(RegisterActivity.this,
                            userInfo.getUserTel());
                    // 设置别名
                    addTag(userInfo.getUserTel());
                    // 返回注册成功
                    Intent intent = new Intent();
                    intent.putExtra("register", true);
                    // Same mapping as onActivityResult: 10 when opened with welcome = "welcome",
                    // otherwise 400, both carrying register = true.
                    if (welcome.equals("welcome")) {
                        setResult(10, intent);
                    } else {
                        setResult(400, intent);
                    }
                    finish();
                    mDialog.dismiss();
                } else if (i == 2) {
                    mDialog.dismiss();
                    ShowDialog.showToa(RegisterActivity.this, "\u7528\u6237\u5df2\u5b58\u5728");
                } else if (i == 3) {
                    mDialog.dismiss();
                    ShowDialog.showToa(RegisterActivity.this, "\u9a8c\u8bc1\u7801\u8d85\u65f6");
                } else if (i == 4) {
                    mDialog.dismiss();
                    ShowDialog.showToa(RegisterActivity.this, "\u9a8c\u8bc1\u7801\u9519\u8bef");
                } else {
                    mDialog.dismiss();
                    ShowDialog.showToa(RegisterActivity.this, "\u6ce8\u518c\u5931\u8d25");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the code RegisterSuccessActivity sets after its one-second pause. On it, this
        // screen passes register = true back to its own caller, with code 10 or 400, and closes.
        if (resultCode == 123) {
            Intent intent = new Intent();
            intent.putExtra("register", true);
            if (welcome.equals("welcome")) {
                setResult(10, intent);
            } else {
                setResult(400, intent);
            }
            finish();
        }
    }
}
