/*
 * Settings screen that lets the user log out, switch the mode labelled 接触式 / 非接触式, and upload the
 * current location. onCreate reads the stored login id before initViews, which uses it to decide
 * whether the logout button is wired or hidden. onClick handles all taps: back returns result 100,
 * and logout returns result 200 with a "setting" extra. The location upload runs in
 * SendLoctionTask, which disables its button while the request runs and then sets the label from
 * the reply.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.http.SendLikeOrDislikeHttp3;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    private String userId;
    private Button button_forlocation;
    private Button button_forlocation33;

    /** 纬度 */
    private String latitude1 ;
    /** 经度 */
    private String longitude1;
    /** 用户手机号 */
    private String phoneNo1;
    private Button btn_exit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, because Android throws if a
        // window feature is requested after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        // Read before initViews, which checks this value to decide whether the logout button stays
        // visible.
        userId = SharedPrefereces.getLogin(this);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the label follows the stored flag each time the screen comes
        // to the front, not only when it is created.
        if(SharedPrefereces.getIsRangesenor(this)){
            button_forlocation33.setText("非接触式");
        }else{
            button_forlocation33.setText("接触式");
        }
    }

    /** 初始化控件 */
    private void initViews() {
        btn_exit = (Button)findViewById(R.id.btn_login);
        button_forlocation = (Button)findViewById(R.id.button_forlocation);
        button_forlocation.setOnClickListener(this);
        findViewById(R.id.layout_other).setOnClickListener(this);
        button_forlocation33 = (Button)findViewById(R.id.button_forlocation33);
        button_forlocation33.setOnClickListener(this);
        // equals is called on the literal, so a null userId gives false instead of throwing. Only
        // a non-null, non-empty id wires the logout button; otherwise the button is hidden and
        // cannot be tapped.
        if(!"".equals(userId) && userId!=null){
            btn_exit.setOnClickListener(this);
        }else{
            btn_exit.setVisibility(View.GONE);
        }
        findViewById(R.id.layout_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the logout branch fills this intent and returns it; the other branches ignore it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_left:   // 返回键
                // Result 100 is the code for simply leaving the screen; onKeyDown sets the same
                // code for the hardware back key.
                setResult(100);
                finish();
                break;
            case R.id.btn_login: // 注销
                // Calls each SharedPrefereces remove method in turn and saves status 0. It then
                // returns result 200 with "setting" = true, so the caller can tell this case from
                // result 100.
                SharedPrefereces.removeLogin(this);
                SharedPrefereces.removeMerchantImage(this);
                SharedPrefereces.removeMerchantName(this);
                SharedPrefereces.removeMerchantStatus(this);
                SharedPrefereces.removePayPwdStatus(this);
                SharedPrefereces.removePhone(this);
                SharedPrefereces.saveStatus(this, 0);
                intent.putExtra("setting",true);
                setResult(200, intent);
                finish();
                break;

            case R.id.button_forlocation:
                // The coordinates come from the application object, not from a fix taken here, and
                // are turned into strings for the request body.
                String latitude = String.valueOf(MyApplication.getApplicationInstance().getLatitude());
                String longitude = String.valueOf(MyApplication.getApplicationInstance().getLongitude());
                String phoneNo = SharedPrefereces.getPhone(this);
                // The URL is the task's only parameter and is read back as params[0] in
                // doInBackground.
                new SendLoctionTask(latitude, longitude,phoneNo, this).execute(new String[]{ConstantUrl.SENDLACOTION});
                break;
            case R.id.button_forlocation33:
                // A true flag means the button currently shows 非接触式. A tap flips the mode, and
                // both the application object and the stored preference are updated so they match
                // the new label.
                if(SharedPrefereces.getIsRangesenor(this)){ //非接触式  点击选择接触式
                    button_forlocation33.setText("接触式");
                    MyApplication.getApplicationInstance().setIsRangesensor(false);
                    SharedPrefereces.saveIsRangesenor(this, false);
                }else{
                    button_forlocation33.setText("非接触式");
                    MyApplication.getApplicationInstance().setIsRangesensor(true);
                    SharedPrefereces.saveIsRangesenor(this, true);
                }
                break;
        }
    }

    /**
     * 上传商家位置信息
     */
    private class SendLoctionTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private HashMap<String,String> values ;
        /**
         * The constructor stores its values on the enclosing activity's fields, not on the task;
         * doInBackground reads them back from there.
         */
        public SendLoctionTask(String latitude, String longitude, String phoneNo, Context context) {
            SettingActivity.this.latitude1 = latitude;
            SettingActivity.this.longitude1 = longitude;
            SettingActivity.this.phoneNo1 = phoneNo;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            button_forlocation.setText("更新中...");
            // Stays disabled until onPostExecute, so repeated taps cannot start a second upload
            // while one is running.
            button_forlocation.setEnabled(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String mesg = null;
            values = new HashMap<>();
            values.put("latitude", latitude1);
            values.put("longitude", longitude1);
            values.put("userTel", phoneNo1);
            // loginStatus is read on the background thread; the other three values were captured
            // at click time.
            values.put("loginStatus", SharedPrefereces.getLoginStatus(SettingActivity.this));
            try {
                mesg = SendLikeOrDislikeHttp3.loadDatas(url, values, context);
            } catch (Exception e) {
                // Any exception leaves mesg null, and onPostExecute shows that as a failed update.
                e.printStackTrace();
            }
            return mesg;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Re-enabled on every outcome, including failure and the 404 branch.
            button_forlocation.setEnabled(true);
            if (TextUtils.isEmpty(s)) {
                button_forlocation.setText("更新失败");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // "success" is compared as a string. "1" succeeds; "404" opens
                    // ShowDialog.showExit and leaves the label as "更新中..." from onPreExecute; any
                    // other value fails. A missing key makes getString throw, which lands in the
                    // catch below.
                    if (TextUtils.equals(jsonObject.getString("success"), "1")) {
                        button_forlocation.setText("更新成功");
                    }else if(TextUtils.equals(jsonObject.getString("success"), "404")){
                        ShowDialog.showExit(SettingActivity.this);
                    }
                    else {
                        button_forlocation.setText("更新失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    button_forlocation.setText("更新失败");
                }
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = super.onKeyDown(keyCode, event);
        // The back key sets result 100, the same as the back link, and is reported as handled.
        // Volume and other keys go on to the system.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return handled;
        }
        setResult(100);
        return true;
    }
}
