/*
 * Menu screen for the legal documents. Each row opens its own activity with a fresh intent, and
 * the left layout closes the screen. The screen is registered with the application's activity
 * manager when it is created, like the app's other screens. It keeps no state of its own; all work
 * happens in the shared click handler, which switches on the id of the tapped view.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;

public class AgreementActivity extends Activity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agreement);
        // Registers the screen with the application's activity manager.
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        initViews();
    }

    private void initViews(){
        findViewById(R.id.layout_legal_notice).setOnClickListener(this);
        findViewById(R.id.layout_user_agreement).setOnClickListener(this);
        findViewById(R.id.layout_commercial_agreement).setOnClickListener(this);
        findViewById(R.id.layout_left).setOnClickListener(this);
        findViewById(R.id.layout_insurance_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single intent is shared by every branch; only its target class changes, and clicks on
        // unlisted ids do nothing.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.layout_left:
                finish();
                break;
            case R.id.layout_legal_notice:
                intent.setClass(AgreementActivity.this,LegalNoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_commercial_agreement:
                intent.setClass(AgreementActivity.this,CommercialActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_user_agreement:
                intent.setClass(AgreementActivity.this,UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_insurance_agreement:
                intent.setClass(AgreementActivity.this,InsuranceAgreementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
