/*
 * Shows the payment screen, where the recharge button only works once the user-agreement box is
 * ticked. It then opens Recharge_Activity with the "recharge" extra set to "payPrice" and waits
 * for its result. When that result code is 2, it finishes with result 200 for its own caller, and
 * any other result leaves the screen open.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ShowDialog;

/**
 * 付款界面
 */
public class PayPriceActivity extends Activity implements View.OnClickListener{

    private TextView tv_userAgreement;
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay_price);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews(){

        findViewById(R.id.layout_left).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkBox);

        tv_userAgreement = (TextView) findViewById(R.id.tv_useragreement);
        tv_userAgreement.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.layout_left:
                PayPriceActivity.this.finish();
                break;
            case R.id.tv_useragreement:
                intent.setClass(this,UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_recharge:
                // The checkbox state is read only at the moment of the tap. Without it ticked, a
                // toast asks the user to agree, and nothing opens.
                if(checkBox.isChecked()){
                    intent.setClass(PayPriceActivity.this,Recharge_Activity.class);
                    intent.putExtra("recharge","payPrice");
                    // The "payPrice" extra tells Recharge_Activity which caller opened it, and
                    // request code 1 is not checked when the result arrives.
                    startActivityForResult(intent, 1);
                }else {
                    ShowDialog.showToa(PayPriceActivity.this, "请选择并同意用户协议");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 2 is acted on. It is passed up as 200, and the screen closes so that
        // the caller sees the recharge as done.
        if(resultCode == 2){
            PayPriceActivity.this.setResult(200);
            PayPriceActivity.this.finish();

        }
    }
}
