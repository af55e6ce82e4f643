/*
 * Shows a login-success screen for about a second on a background thread, then finishes with
 * result 222, which LoginActivity uses to route the user. Before that, if the saved create-order
 * status is set and LoginActivity passed "whichpage", it posts a message to the application
 * handler so that the order screen can update.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.SharedPrefereces;

/**
 * 登录成功
 */
public class LoginSuccessActivity extends Activity {
    private String whichpage;
    private String welcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_success);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        initData();
    }

    private void initData() {

        // LoginActivity adds this extra only when its paymentFragment extra was "paymentFragment".
        // Without it, the value "" skips the handler message.
        if (getIntent().hasExtra("whichpage")) {
            whichpage = getIntent().getStringExtra("whichpage");
        } else {
            whichpage = "";
        }


        // The one-second pause runs off the main thread, so the success layout stays on screen
        // while it waits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 停顿1秒
                try {
                    Thread.sleep(1000);

                        /*
                        发消息给创建订单，改变其状态
                         */
                    if(SharedPrefereces.getCreateStatus(LoginSuccessActivity.this)){


                    // The message carries arg1 3 and obj "paymentFragment", and is sent only when
                    // both this extra and the stored create status are set.
                    if (whichpage.equals("whichpage")) {
                            Message message = new Message();
                            message.arg1 = 3;
                            message.obj = "paymentFragment";
                        MyApplication.getApplicationInstance().getmHandler().sendMessage(message);
                    }

                    }



                    // Result 222 is the value LoginActivity's onActivityResult expects. If the
                    // sleep is interrupted, the catch skips this step and the screen stays open.
                    LoginSuccessActivity.this.setResult(222);
                    LoginSuccessActivity.this.finish();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


}
