/*
 * Runs the login screen: it checks the phone and password fields, posts them to the login URL,
 * saves the returned user profile, and then routes the user on according to the screen that opened
 * it. The "come" extra, read once in initData, chooses both the back action and where
 * onActivityResult sends the user after a result. A successful login opens LoginSuccessActivity
 * with request 222, and the 222 result it returns drives the per-caller branches. Register and
 * forgotten-password screens open from here, and the balance is kept in MyApplication rather than
 * in preferences.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.ralteren.easybreakfast.frame.Fragment_Acitvity;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.MD5;
import com.ralteren.easybreakfast.utils.ResultCode;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener, ResultCode {

    private ImageView iv_show;
    private EditText et_phone;
    private EditText et_pwd;
    /**
     * Counts taps on the show/hide control, and only its parity is used: odd shows the password,
     * even hides it. It starts at 0, which matches the hidden icon set in initViews.
     */
    private int clickCount;

    /**
     * The caller tag read in initData. It is "no" when the extra is absent, so the equals calls on
     * it never see null.
     */
    private String come;
    private LinearLayout layout_left;
    private LoadingDialog mDialog;
    /**
     * The amount to pay, as a decimal string. It is only set when a "come" extra exists, either to
     * the "money" extra or to "0", and only the "paymentFragment" branch reads it.
     */
    private String money;
    /**
     * Holds the "paymentFragment" extra, or "" when it is absent. Only the value "paymentFragment"
     * makes a successful login pass "whichpage" on to LoginSuccessActivity.
     */
    private String whichpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        initData();
        initViews();
    }


    /**
     * Must run before any click or result, because onClick, onActivityResult and onBackPressed all
     * call equals on come and whichpage.
     */
    private void initData() {
        if (getIntent().hasExtra("come")) {
            come = getIntent().getStringExtra("come");
            if (getIntent().hasExtra("money")) {
                money = getIntent().getStringExtra("money");
            } else {
                money = "0";
            }
        } else {
            come = "no";
        }

        if (getIntent().hasExtra("paymentFragment")) {
            whichpage = getIntent().getStringExtra("paymentFragment");
        } else {
            whichpage = "";
        }

    }


    /**
     * 初始化控件
     */
    private void initViews() {

        findViewById(R.id.layout_show).setOnClickListener(this);
        iv_show = (ImageView) findViewById(R.id.iv_show);
        // The hidden icon matches the even clickCount of 0 and the password input type the layout
        // starts with.
        iv_show.setImageResource(R.drawable.mine_hide);

        mDialog = new LoadingDialog(this);

        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);

        findViewById(R.id.tv_forget).setOnClickListener(this);
        layout_left = (LinearLayout) findViewById(R.id.layout_left);
        layout_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_left:

                if (come.equals("welcome")) {

                    intent.setClass(LoginActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    // Calls the superclass directly, so this class's own onBackPressed override is
                    // not run again and does not start a second WelcomeActivity.
                    super.onBackPressed();

                } else {
                    super.onBackPressed();
                }
                break;

            case R.id.tv_register:

                intent.setClass(LoginActivity.this, RegisterActivity.class);
                if (come.equals("welcome")) {
                    intent.putExtra("welcome", "welcome");
                }
                // Only the result code is checked in onActivityResult. A 400 or 10 from the
                // register screen therefore ends this screen, whatever request it came from.
                startActivityForResult(intent, 400);
                break;

            case R.id.layout_show://显示和隐藏密码

                clickCount++;
                // Example: the first tap makes clickCount 1, which is odd, so the password is
                // shown; the second tap makes it 2 and hides it again.
                if (clickCount % 2 == 0) {
                    iv_show.setImageResource(R.drawable.mine_hide);
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    Editable etable = et_pwd.getText();
                    // Puts the cursor back at the end of the typed text after the input type has
                    // changed.
                    Selection.setSelection(etable, etable.length());
                } else {
                    iv_show.setImageResource(R.drawable.mine_show);
                    et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    Editable etable = et_pwd.getText();
                    Selection.setSelection(etable, etable.length());
                }
                break;

            case R.id.btn_login:

                // Both values are trimmed, so input made only of spaces counts as empty and is
                // rejected with a toast before any request is sent.
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();

                if ("".equals(phone)) {
                    ShowDialog.showToa(LoginActivity.this, "手机号不能为空");
                    return;
                }
                if (phone == null) {
                    ShowDialog.showToa(LoginActivity.this, "手机号不能为空");
                    return;
                }
                if ("".equals(pwd)) {
                    ShowDialog.showToa(LoginActivity.this, "密码不能为空");
                    return;
                }
                if (pwd == null) {
                    ShowDialog.showToa(LoginActivity.this, "密码不能为空");
                    return;
                }
                login(phone, pwd);

                break;

            case R.id.tv_forget:

                intent.setClass(LoginActivity.this, ForgetActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 登录逻辑
     */
    private void login(String phone, String pwd) {
        // The dialog is dismissed on every outcome of the callback below: success, a "success"
        // value other than 1, a JSON error, and a network failure.
        mDialog.show("正在加载中...");
        // 1、创建HttpUtils工具类
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userTel", phone);
        // Only the first six characters of the MD5.MD5Encode result of the trimmed password are
        // sent. The server must compare against the same truncated form.
        params.addBodyParameter("passWord", MD5.MD5Encode(pwd).substring(0, 6));
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_LOGIN, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.d(result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getInt throws a JSONException when "success" is missing or is not a number,
                    // and that is handled by the catch below.
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        Gson gson = new Gson();
                        // The same response body is parsed a second time, this time as UserInfo,
                        // to fill the preferences and the balance that other screens read.
                        UserInfo userInfo = gson.fromJson(responseInfo.result, UserInfo.class);

                        // 保存userId
                        SharedPrefereces.saveLogin(LoginActivity.this, userInfo.getUserId());
                        // 保存手机号
                        SharedPrefereces.savePhone(LoginActivity.this, userInfo.getUserTel());
                        // 保存用户类型
                        SharedPrefereces.saveMerchantStatus(LoginActivity.this, userInfo.getUserType());
                        // 保存头像
                        SharedPrefereces.saveMerchantImage(LoginActivity.this, userInfo.getMerchantImage());
                        // 保存商户名
                        SharedPrefereces.saveMerchantName(LoginActivity.this, userInfo.getMerchantName());
                        //保存退出登录状态
                        SharedPrefereces.saveLoginStatus(LoginActivity.this, userInfo.getLoginStatus());
                        // 标识
                        SharedPrefereces.saveStatus(LoginActivity.this, 1);
                        //保存余额
                        MyApplication.getApplicationInstance().setMoney(userInfo.getMoney());

                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, LoginSuccessActivity.class);

                        if (whichpage.equals("paymentFragment")) {
                            intent.putExtra("whichpage", "whichpage");
                        }

                        // LoginSuccessActivity finishes itself with result 222, which comes back
                        // to onActivityResult and selects the next screen from come.
                        startActivityForResult(intent, 222);
                        mDialog.dismiss();
                    } else {
                        ShowDialog.showToa(LoginActivity.this, "账号或密码错误");
                        mDialog.dismiss();
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON lands here, and the parser's message is shown
                    // as the toast.
                    e.printStackTrace();
                    mDialog.dismiss();
                    ShowDialog.showToa(LoginActivity.this, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mDialog.dismiss();
                // Network or HTTP errors show the exception message, and nothing is saved.
                ShowDialog.showToa(LoginActivity.this, e.getMessage());
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        // A 400 from a child screen is passed up as 500 to whatever opened this screen.
        if (resultCode == 400) {
            setResult(500);
            LoginActivity.this.finish();
        } else if (resultCode == 10) {
            // A result of 10 goes straight to Fragment_Acitvity, whatever come holds.
            intent.setClass(LoginActivity.this, Fragment_Acitvity.class);
            startActivity(intent);
            LoginActivity.this.finish();
        } else if (resultCode == 222) {
            // 222 is the success result from LoginSuccessActivity. Each come value maps to one
            // result code or one follow-up screen, and an unmatched value such as "no" leaves this
            // screen open.
            if (come.equals("welcome")) {
                intent.setClass(LoginActivity.this, Fragment_Acitvity.class);
                startActivity(intent);
                LoginActivity.this.finish();

            } else if (come.equals("img")) {
                LoginActivity.this.setResult(100);
                LoginActivity.this.finish();

            } else if (come.equals("recharge")) {
                LoginActivity.this.setResult(ResultCode_RECHARGE);
                LoginActivity.this.finish();

            } else if (come.equals("withdraw")) {
                LoginActivity.this.setResult(ResultCode_WITHDRAW);
                LoginActivity.this.finish();

            } else if (come.equals("bill")) {
                LoginActivity.this.setResult(ResultCode_BILL);
                LoginActivity.this.finish();

            } else if (come.equals("certification")) {
                LoginActivity.this.setResult(ResultCode_CERTIFICATION);
                LoginActivity.this.finish();

            } else if (come.equals("safe")) {
                LoginActivity.this.setResult(ResultCode_SAFE);
                LoginActivity.this.finish();

            } else if (come.equals("setting")) {
                LoginActivity.this.setResult(ResultCode_SETTING);
                LoginActivity.this.finish();

            } else if (come.equals("fragment5_recharge")) {
                intent.setClass(LoginActivity.this, Recharge_Activity.class);
                intent.putExtra("recharge", "recharge");
                intent.putExtra("money", MyApplication.getApplicationInstance().getMoney());
                startActivity(intent);
                LoginActivity.this.finish();

            } else if (come.equals("fragment5_shoukuan")) {

                // Sets an application-wide flag instead of a result, so the screen that reads it
                // must check MyApplication itself.
                MyApplication.getApplicationInstance().setFragment5_shoukuan(true);
                LoginActivity.this.finish();
            } else if (come.equals("paymentFragment")) {
                intent.setClass(this, StartPay_Activity.class);
                // Both amounts are turned into whole cents and cut off, not rounded. Example: a
                // balance of "12.50" gives 1250 and money "3" gives 300; since 1250 is not below
                // 300, StartPay_Activity opens. With come "paymentFragment" and no money extra,
                // money is "0", so the check always passes.
                int moneycounts = (int) (Double.parseDouble(MyApplication.getApplicationInstance().getMoney()) * 100);
                int sss = (int) (Double.parseDouble(money) * 100);
                if (moneycounts < sss) {
                    ShowDialog.showToa(this, "余额不足");
                } else {
                    intent.putExtra("money", money);
                    startActivity(intent);
                }
                // The screen closes whether or not the balance was enough, so "余额不足" is shown with
                // nothing left on this screen.
                LoginActivity.this.finish();
            }


        }
    }

    @Override
    public void onBackPressed() {
        // Going back from a welcome-flow login reopens WelcomeActivity before this screen closes.
        // From any other caller it simply closes.
        if (come.equals("welcome")) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, WelcomeActivity.class);
            startActivity(intent);
            super.onBackPressed();

        } else {
            super.onBackPressed();
        }
    }
}
