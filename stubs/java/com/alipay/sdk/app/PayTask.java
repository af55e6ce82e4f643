/*
 * Stand-in for the Alipay SDK's pay call (billing, not served). There is no Alipay app behind it here,
 * so every order stays unpaid: the answer is a non-9000 resultStatus. Only a test may put another
 * cashier in place.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Who answers a pay call. */
    public interface Cashier {
        String pay(String orderInfo);
    }

    public static Cashier cashier = new Cashier() {
        @Override
        public String pay(String orderInfo) {
            return "resultStatus={6001};memo={Alipay is not installed};result={}";
        }
    };

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return cashier.pay(orderInfo);
    }
}
