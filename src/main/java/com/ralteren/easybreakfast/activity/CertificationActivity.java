/*
 * Collects a name, an ID card number and an optional email for real-name verification, and posts
 * them together with the stored phone number. The submit button first requires the agreement
 * checkbox; http() then validates the fields and sends the request. On success it sends a Message
 * with arg1 3 to the application's shared handler before finishing. The back area returns result
 * code 100.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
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

/**
 * 用户认证界面
 */
public class CertificationActivity extends Activity implements View.OnClickListener {


    private TextView tv_phone;
    private EditText et_idcard;
    private EditText et_email;
    private EditText et_name;
    /**
     * The submit button does nothing but show a toast until this box is checked.
     */
    private CheckBox cb_commercial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_certification);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.layout_left).setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText("商户手机号："+SharedPrefereces.getPhone(this));
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_email = (EditText) findViewById(R.id.et_email);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        cb_commercial = (CheckBox) findViewById(R.id.checkBox_commercial);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:   // 返回键
                // Result code 100 is what the caller receives when the user backs out without
                // submitting.
                setResult(100);
                finish();
                break;
            case R.id.btn_sure:
                // The agreement box is checked before any field, so an unchecked box hides the
                // empty-field hints.
                if (!cb_commercial.isChecked()) {
                    ShowDialog.showToa(this, "请同意并选择用户协议以及保险协议");
                } else {
                    http();
                }
                break;
        }
    }

    private void http() {
        final LoadingDialog dialog = new LoadingDialog(this);
        // The dialog opens before validation, so each rejecting branch has to dismiss it itself.
        dialog.show("");
        String name = et_name.getText().toString().trim();
        String id_card = et_idcard.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        // Name and ID card number are required. The email may be left empty and is then sent as an
        // empty string.
        if(TextUtils.isEmpty(name)){
            ShowDialog.showToa(this,"请输入您的姓名");
            dialog.dismiss();
        }else if(TextUtils.isEmpty(id_card)){
            ShowDialog.showToa(this,"请输入您的身份证号");
            dialog.dismiss();
        }else {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // The phone comes from preferences, the same value shown in tv_phone, not from user
            // input.
            params.addBodyParameter("userTel",SharedPrefereces.getPhone(this));
            params.addBodyParameter("userName",name);
            params.addBodyParameter("idCard",id_card);
            params.addBodyParameter("userEmail",email);
            // Both callbacks dismiss the dialog that http() opened before validation.
            httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_CERTIFICATION, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    dialog.dismiss();
                    try {
                        // Only a success of 1 counts as verified. Any other value keeps the screen
                        // open with the form still filled.
                        if (new JSONObject(responseInfo.result).getInt("success") == 1) {
                            ShowDialog.showToa(CertificationActivity.this, "认证成功");
                            Message message = new Message();
                            // arg1 3 tags this message for the application's handler, so another
                            // screen can react to the finished verification.
                            message.arg1 = 3;
                            MyApplication.getApplicationInstance().getmHandler().sendMessage(message);
                            finish();
                        } else {
                            ShowDialog.showToa(CertificationActivity.this, "认证失败");
                        }
                    } catch (JSONException e) {
                        // A response without an integer success field is only logged. The dialog
                        // is already closed at this point.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                    // A network failure only closes the dialog. No message is shown, and the form
                    // stays filled so the user can submit again.
                    dialog.dismiss();
                }
            });

        }


    }
}
