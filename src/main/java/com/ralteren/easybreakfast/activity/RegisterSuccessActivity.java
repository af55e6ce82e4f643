/*
 * Shows the registration success layout, then after a one-second pause on a background thread sets
 * result 123 and closes itself; RegisterActivity opens it for a result and waits for that code.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;

public class RegisterSuccessActivity extends Activity {

    private String welcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_success);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        initData();
    }

    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the catch block skips setResult and finish, so
                    // the screen stays open and the caller gets no 123.
                    Thread.sleep(1000);
                    setResult(123);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
