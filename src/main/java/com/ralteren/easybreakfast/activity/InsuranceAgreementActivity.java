/*
 * Shows the insurance agreement in a WebView loaded from a page bundled with the app. It also
 * wires a back button that closes the screen.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;

/**
 * 保险协议
 */
public class InsuranceAgreementActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_insurance_agreement);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        
        initViews();
    }

    private void initViews() {
        findViewById(R.id.layout_left).setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.web);
        webView.loadUrl("file:///android_asset/insurance.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;

        }
    }
}
