/*
 * Insurance menu screen with a back button and four rows; each row opens its own activity: policy
 * details, service, apply or clauses. Handlers are registered in initViews, and onClick picks the
 * target by view id.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;

public class InsuranceActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_insurance);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);

        // initData has no body, so only initViews affects the screen.
        initData();
        initViews();
    }

    private void initData() {
        
    }

    private void initViews() {
        findViewById(R.id.layout_left).setOnClickListener(this);
        findViewById(R.id.layout_policy_details).setOnClickListener(this);
        findViewById(R.id.layout_service).setOnClickListener(this);
        findViewById(R.id.layout_apply).setOnClickListener(this);
        findViewById(R.id.layout_clauses).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built on every click. Each navigation case sets only the target class,
        // starts it with no extras and leaves this screen on the back stack.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.layout_policy_details:
                intent.setClass(InsuranceActivity.this, PolicyDetailsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_service:
                intent.setClass(InsuranceActivity.this, ServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_apply:
                intent.setClass(InsuranceActivity.this, ApplyActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_clauses:
                intent.setClass(InsuranceActivity.this, ClausesActivity.class);
                startActivity(intent);
                break;
        }
    }
}
