/*
 * Runs the security-settings screen, a hub of rows that open the password, pay-password,
 * small-amount, insurance and spending-limit screens. Pay-password and insurance statuses are read
 * from SharedPrefereces at creation. The insurance icon shows the stored status. The pay-password
 * status is read again on each click, and the insurance status changes when PayPriceActivity
 * returns 200. Both back paths hand result 100 to the caller.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.SettingPwdDialog;

/**
 * 安全保障
 */
public class SafeActivity extends Activity implements View.OnClickListener {
    /**
     * A value of 1 means set or activated; any other value is treated as not set.
     */
    private int payPwdStatus, insuranceStatus;
    private ImageView iv_insurance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_safe);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        initData();
        initViews();
    }

    private void initData() {
        // Read before initViews so the insurance icon can be chosen from the stored value.
        payPwdStatus = SharedPrefereces.getPayPwdStatus(SafeActivity.this);
        insuranceStatus = SharedPrefereces.getInsuranceStatus(SafeActivity.this);
    }

    private void initViews() {

        iv_insurance = (ImageView) findViewById(R.id.iv_insurance);
        if (insuranceStatus == 1) {
            iv_insurance.setImageResource(R.drawable.icon_jihuo);
        } else {
            iv_insurance.setImageResource(R.drawable.icon_weijihuo);
        }

        findViewById(R.id.layout_left).setOnClickListener(this);
        findViewById(R.id.layout_change_pwd).setOnClickListener(this);
        findViewById(R.id.layout_pay_pwd).setOnClickListener(this);
        findViewById(R.id.layout_avoid).setOnClickListener(this);
        findViewById(R.id.layout_insurance1).setOnClickListener(this);
        findViewById(R.id.layout_insurance3).setOnClickListener(this);
        findViewById(R.id.layout_insurance45).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_left: // 返回
                // The on-screen back button and the hardware back key both return 100, so the
                // caller sees one code either way.
                setResult(100);
                finish();
                break;
            case R.id.layout_change_pwd: // 修改密码
                intent.setClass(SafeActivity.this, ChangePwdActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_pay_pwd:  // 支付密码
                // Read again on each click, so a pay password set since this screen opened is
                // picked up without recreating it.
                payPwdStatus = SharedPrefereces.getPayPwdStatus(SafeActivity.this);
                if (payPwdStatus == 1) {    // 修改支付密码
                    intent.setClass(SafeActivity.this, SettingPayPwdListActivity.class);
                    startActivity(intent);
                } else {     // 设置支付密码
                    ShowDialog.showToa(SafeActivity.this, "\u8bf7\u5148\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801");
                    // Without a pay password the user is sent to the setup dialog instead of the
                    // list screen.
                    SettingPwdDialog pwdDialog = new SettingPwdDialog(SafeActivity.this, 0);
                    pwdDialog.show();
                }
                break;

            case R.id.layout_avoid: // 小额免密
                intent.setClass(SafeActivity.this, AvoidActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_insurance1: // 保险

                if (insuranceStatus == 1) { // 已激活

                    intent.setClass(SafeActivity.this, InsuranceActivity.class);
                    startActivity(intent);

                } else { // 未激活

                    intent.setClass(SafeActivity.this, PayPriceActivity.class);
                    // Opened for a result so that a returned 200 can flip the icon and status
                    // without reading SharedPrefereces again.
                    startActivityForResult(intent, 1);
                }

                break;

            case R.id.layout_insurance3: // 单笔支出限额
                intent.setClass(SafeActivity.this, LimitActivity.class);
                // Both limit rows open LimitActivity and differ only in the "limit" string extra
                // they pass.
                intent.putExtra("limit", "\u5355\u7b14\u652f\u51fa\u9650\u989d");
                startActivity(intent);
                break;

            case R.id.layout_insurance45: // 单日支出限额
                intent.setClass(SafeActivity.this, LimitActivity.class);
                intent.putExtra("limit", "\u5355\u65e5\u652f\u51fa\u9650\u989d");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys keep the default handling; for back, result 100 is set and true marks the key
        // as consumed.
        boolean handled = super.onKeyDown(keyCode, event);
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return handled;
        }
        setResult(100);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 from PayPriceActivity counts as activation: the icon changes and later insurance
        // clicks open InsuranceActivity.
        if (resultCode == 200) {
            iv_insurance.setImageResource(R.drawable.icon_jihuo);
            insuranceStatus = 1;
        }
    }

}
