/*
 * Builds and sends a WeChat pay request through the WeChat SDK. The constructor creates and
 * registers the API for APP_ID, and genPayReqPay fills the request from a prepay id and the order
 * number. sendPayReq must come after genPayReqPay, since req is null until then.
 */
package com.ralteren.easybreakfast.wxpay;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WeixinPayUtils {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	private PayReq req;
	private String orderNum;

	public WeixinPayUtils(Activity activity, String payName, String payType, String orderNum) {
		this.orderNum = orderNum;
		api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
		api.registerApp(APP_ID);
	}

	/** 用服务器返回的预支付单号生成支付请求 */
	public void genPayReqPay(String prepayid) {
		req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = orderNum;
		// Seconds since the epoch, as text.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
	}

	public void sendPayReq() {
		api.sendReq(req);
	}
}
