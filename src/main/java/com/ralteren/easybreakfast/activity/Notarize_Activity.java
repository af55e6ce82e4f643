/*
 * Confirms a payment to a merchant: it shows the merchant from the "usered" extra and the amount
 * from the "money" extra, then sends the payment on a background task when the user confirms. The
 * task posts the user id, amount, order type and merchant id to the confirm-payment URL. On a
 * "success" of "1" it stores the returned balance in MyApplication and closes the screen, and on
 * every other outcome it shows "支付失败" and leaves the screen open.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.http.ToSeviceForStartPayHttp;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.SharedPrefereces;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认支付界面
 */
public class Notarize_Activity extends Activity implements View.OnClickListener {

    Button btn_affirm_pay;
    TextView btn_back;
    TextView textView;
    TextView tv_2;
    /**
     * A static value shared by every instance. It is read once in initView into tv_2, so it must
     * be set before this screen is created, or tv_2 gets null.
     */
    public static String exchangeText;
    TextView tv_affirm_payment_count;
    private String count_m;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notarize);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        initView();
    }

    private void initView() {

        btn_affirm_pay = (Button) findViewById(R.id.btn_affirm_pay);

        btn_back = (TextView) findViewById(R.id.btn_back);

        tv_affirm_payment_count = (TextView) findViewById(R.id.tv_affirm_payment_count);

        textView = (TextView) findViewById(R.id.notarize_textview_text);
        // The "usered" extra serves as both the merchant label shown here and the merchantId sent
        // with the payment.
        textView.setText("确定向商户：" + getIntent().getStringExtra("usered"));

        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_2.setText(exchangeText);
        // The amount is kept as the caller's string and sent unchanged in the request, so its
        // format is whatever the caller passed.
        count_m = getIntent().getStringExtra("money");

        System.out.println("mmmmmmmmmmmmmmmmmmmmmmm" + count_m);
        tv_affirm_payment_count.setText(count_m + "元");

        btn_affirm_pay.setOnClickListener(this);
        btn_back.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        finish();
        onDestroy();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                onDestroy();


                break;
            case R.id.btn_affirm_pay:
                /**
                 * 生成支付信息请求服务器，产生用户记录
                 */
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                String DEVICE_ID = tm.getDeviceId();
                // The logged-in user id and phone come from the values LoginActivity saved after a
                // successful login.
                String userId = SharedPrefereces.getLogin(this);
                String userTel = SharedPrefereces.getPhone(this);

                String merchantId = getIntent().getStringExtra("usered");

                // The saved user id goes into the parameter named deviceID and is sent as
                // "userId". The order type is fixed at "2".
                MaleSurePayTask pay = new MaleSurePayTask(userId, count_m, "2", merchantId, this);
                // One payment at a time: the button is enabled again when the answer comes.
                btn_affirm_pay.setEnabled(false);
                pay.execute(ConstantUrl.MAKESUREPAY);

                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 生成支付信息，然后返回付款结果并保存余额
     */
    public class MaleSurePayTask extends AsyncTask<String, Integer, String> {
        /**
         * Not static, so the task can re-enable btn_affirm_pay and call finish on the enclosing
         * activity when the result arrives.
         */
        private Context context;
        private String deviceID;
        private String count_m;
        private String orderType;
        private String merchantId;
        private Map<String, String> values;

        public MaleSurePayTask(String deviceID, String count_m, String orderType, String merchantId, Context context) {

            this.context = context;
            this.deviceID = deviceID;
            this.count_m = count_m;
            this.orderType = orderType;
            this.merchantId = merchantId;
        }

        @Override
        protected String doInBackground(String... params) {
            // The URL is the first execute argument, so execute must be given at least one
            // argument.
            String url = params[0];
            String jsonStr = null;
            values = new HashMap<String, String>();
            values.put("userId", deviceID);
            values.put("money", count_m);
            values.put("orderType", orderType);
            values.put("merchantId", merchantId);
            try {
                // Any exception from the request is printed and swallowed, which leaves jsonStr
                // null.
                jsonStr = ToSeviceForStartPayHttp.ToSeviceForStartPayHttpMethod(url, values);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null or empty result is turned into the "支付失败" toast in onPostExecute.
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            btn_affirm_pay.setEnabled(true);

            // Runs on the main thread, so the button can be enabled again here.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString is compared with the text "1", so a numeric 1 in the JSON also
                    // matches. A missing "success" or "money" key throws and ends in the catch.
                    if (TextUtils.equals(jsonObject.getString("success"), "1")) {
                        String money = jsonObject.getString("money");
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        // The balance from the server replaces the app-wide balance that other
                        // screens, such as LoginActivity's payment check, read.
                        MyApplication.getApplicationInstance().setMoney(money);
                        finish();
                        onDestroy();
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}
