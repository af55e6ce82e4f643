/*
 * Nickname editing screen. The trimmed text from et_username is checked for emptiness, then posted
 * with xUtils HttpUtils to ConstantUrl.URL_SETTING_NAME_IMG together with the stored user id and
 * login status. A loading dialog covers the request and is dismissed in both the success and
 * failure callbacks. When the success code is 1, the screen returns result 50 with the new name
 * under "name" and finishes; other codes only show a toast or the exit dialog.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置昵称界面
 */

public class SettingUserNameActivity extends Activity implements View.OnClickListener {


    private EditText et_username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_username);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);

        initViews();
    }

    private void initViews() {
        et_username = (EditText) findViewById(R.id.et_username);
        findViewById(R.id.layout_left).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:   // 返回键
                finish();
                break;
            case R.id.btn_sure:
                // Because the text is trimmed first, a whitespace-only entry such as "  " becomes
                // "" and is rejected with a toast instead of being sent.
                if (TextUtils.isEmpty(et_username.getText().toString().trim())) {
                    ShowDialog.showToa(this, "昵称不能为空");
                } else {
                    // The text is trimmed again here, so the request carries the same trimmed
                    // value that passed the check.
                    http(et_username.getText().toString().trim());
                }
                break;
        }

    }

    /**
     * name is final because the anonymous callback captures it to put it in the result intent.
     */
    private void http(final String name) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show("");
        // A new HttpUtils is made for each call. send runs asynchronously and reports back through
        // the callback, so this method returns at once.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", SharedPrefereces.getLogin(this));
        params.addBodyParameter("userName", name);
        params.addBodyParameter("loginStatus", SharedPrefereces.getLoginStatus(this));
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_SETTING_NAME_IMG, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Throws JSONException if "success" is missing or not numeric. The catch below
                    // reports a failed change and still falls through to the dismiss.
                    int i = jsonObject.getInt("success");
                    // Code 1 means success, 2 shows a network-error toast, 404 opens the exit
                    // dialog, and any other value shows a failure toast.
                    if (i == 1) {
                        ShowDialog.showToa(SettingUserNameActivity.this, "修改成功");
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        // The result is set before finish, so the caller receives code 50 and the
                        // "name" extra.
                        setResult(50, intent);
                        finish();
                    } else if (i == 2) {
                        ShowDialog.showToa(SettingUserNameActivity.this, "网络异常");
                    }else if(i == 404){
                        ShowDialog.showExit(SettingUserNameActivity.this);
                    }else {
                        ShowDialog.showToa(SettingUserNameActivity.this, "修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowDialog.showToa(SettingUserNameActivity.this, "修改失败");
                }
                // Reached on every path through the try, so the dialog closes even after finish or
                // a parse error.
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The library's failure message is shown as the toast text unchanged.
                ShowDialog.showToa(SettingUserNameActivity.this, s);
                dialog.dismiss();
            }
        });
    }
}
