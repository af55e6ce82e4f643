/*
 * Builds an order string, runs the Alipay PayTask on a new thread, and posts the raw result back
 * through the caller's Handler as what 1. back() then parses that result string. The Handler
 * decides which thread handles the reply, and back() expects msg.obj to be the string pay()
 * produced.
 */
package com.ralteren.easybreakfast.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.LoadingDialog;

/**
 * 支付宝支付
 */
public class AlipayUtils {
	public static final int SDK_PAY_FLAG = 1;

	/** 在子线程调用支付宝，结果以 what 1 发给 handler */
	public static void pay(int type, String subject, String body, String money, String orderNum,
			final Handler handler, final Activity activity) {
		// Each value is wrapped in double quotes inside key="value" pairs joined by '&'.
		final String orderInfo = "out_trade_no=\"" + orderNum + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + money + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until payment ends, which is why it runs off the main thread.
				// true asks the SDK to show its loading UI.
				String result = new PayTask(activity).pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 支付结果：9000 为成功，通知充值界面(what 5) */
	public static void back(Activity activity, Message msg, String recharge, LoadingDialog dialog,
			String payMoney, String money) {
		String result = (String) msg.obj;
		String resultStatus = "";
		// The result is split on ';'. For a part such as resultStatus={9000}, the substring from
		// after '{' to the last '}' gives 9000.
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus=")) {
				resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
			}
		}
		// If no resultStatus part exists, the status stays empty and counts as failure.
		if (resultStatus.equals("9000")) {
			ShowDialog.showToa(activity, "支付成功");
			// On success, empty message 5 goes to the application's WeChat pay handler.
			MyApplication.getApplicationInstance().getWxPayHandler().sendEmptyMessage(5);
		} else {
			ShowDialog.showToa(activity, "支付失败");
		}
		// The dialog is dismissed after both outcomes.
		dialog.dismiss();
	}
}
