/*
 * Lists the six preset limits and marks the one passed in the money extra. Tapping a row closes
 * the screen and returns that amount as the result code. The left layout closes without setResult,
 * so the caller gets RESULT_CANCELED and keeps its amount. No value is stored here; AvoidActivity
 * turns the code back into text.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;

/**
 * 设置免密支付值页面
 */
public class AvoidMoneyActivity extends Activity implements View.OnClickListener{
    private String money;
    private ImageView iv_five,iv_ten,iv_twenty,iv_fifty,iv_one_hundred,iv_two_hundred;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_avoid_money);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        initData();
        initViews();
    }

    private void initData(){
        if(getIntent().hasExtra("money")){
            money=getIntent().getStringExtra("money");
        }
    }

    private void initViews(){
        findViewById(R.id.layout_left).setOnClickListener(this);
        iv_five=(ImageView)findViewById(R.id.iv_five);
        iv_ten=(ImageView)findViewById(R.id.iv_ten);
        iv_twenty=(ImageView)findViewById(R.id.iv_twenty);
        iv_fifty=(ImageView)findViewById(R.id.iv_fifty);
        iv_one_hundred=(ImageView)findViewById(R.id.iv_one_hundred);
        iv_two_hundred=(ImageView)findViewById(R.id.iv_two_hundred);

        findViewById(R.id.layout_five).setOnClickListener(this);
        findViewById(R.id.layout_ten).setOnClickListener(this);
        findViewById(R.id.layout_twenty).setOnClickListener(this);
        findViewById(R.id.layout_fifty).setOnClickListener(this);
        findViewById(R.id.layout_one_hundred).setOnClickListener(this);
        findViewById(R.id.layout_two_hundred).setOnClickListener(this);

        // Only the image matching the passed amount is set visible; an amount outside the six
        // changes none of them.
        if(money.equals("5")){
            iv_five.setVisibility(View.VISIBLE);
        }else if(money.equals("10")){
            iv_ten.setVisibility(View.VISIBLE);
        }else if(money.equals("20")){
            iv_twenty.setVisibility(View.VISIBLE);
        }else if(money.equals("50")){
            iv_fifty.setVisibility(View.VISIBLE);
        }else if(money.equals("100")){
            iv_one_hundred.setVisibility(View.VISIBLE);
        }else if(money.equals("200")){
            iv_two_hundred.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.layout_left:
                finish();
                break;
            case R.id.layout_five:
                // The result code equals the amount, for example 5 here;
                // AvoidActivity.onActivityResult turns each code back into the same text.
                setResult(5);
                finish();
                break;
            case R.id.layout_ten:
                setResult(10);
                finish();
                break;
            case R.id.layout_twenty:
                setResult(20);
                finish();
                break;
            case R.id.layout_fifty:
                setResult(50);
                finish();
                break;
            case R.id.layout_one_hundred:
                setResult(100);
                finish();
                break;
            case R.id.layout_two_hundred:
                setResult(200);
                finish();
                break;
            default:
                break;
        }
    }
}
