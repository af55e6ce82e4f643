/*
 * Takes an amount from the "money_recharge" extra, lets the user choose Alipay, WeChat Pay or bank
 * payment, and after validation posts a recharge order to ConstantUrl.URL_RECHARGE. On success,
 * the returned orderNum drives the chosen channel: WeixinPayUtils for WeChat, AlipayUtils for
 * Alipay with mHandler as its result target, or BankPayActivity opened with the returned URL.
 * onCreate also registers mHandler as the application's WeChat pay handler, and its message 5
 * completes a payment according to the "recharge" mode. The activity returns result 100 when the
 * user backs out and passes on result 2 from a child activity.
 */
package com.ralteren.easybreakfast.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.alipay.AlipayUtils;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.LoadingDialog;
import com.ralteren.easybreakfast.wxpay.WeixinPayUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 充值
 */
public class Recharge_Activity extends Activity implements OnClickListener {
	private RadioButton rb_alipay;
	private RadioButton rb_wxpay;
	private RadioButton rb_bankpay;
	private EditText et_money;
	private String userId;
	private String userTel;
	private String payMoney;
	private String payPrice;
	private LoadingDialog mDialog;
	private IWXAPI api;
	/**
	 * Alipay results arriving with this code go to AlipayUtils.back, together with the mode, the
	 * paid amount and the current balance.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private String money;
	private String recharge;
	private String money_recharge;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AlipayUtils.back(Recharge_Activity.this, msg, recharge,
						mDialog, payMoney, money);

				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(Recharge_Activity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Message 5 finishes a payment. In the "recharge" mode it adds the paid amount to the
			// stored balance before moving on.
			case 5:
				if (recharge != null && recharge.equals("recharge")) {
					// Each string is parsed to a double and turned back into its decimal string
					// before the BigDecimal sum, which avoids binary rounding. Example: money
					// "0.1" plus payMoney "0.2" stores "0.3", not 0.30000000000000004.
					BigDecimal b1 = new BigDecimal(Double.toString(Double
							.parseDouble(money)));
					BigDecimal b2 = new BigDecimal(Double.toString(Double
							.parseDouble(payMoney)));
					double jieguo = b1.add(b2).doubleValue();
					MyApplication.getApplicationInstance().setMoney(
							jieguo + "");
					// When the create status is set, the application's handler is sent a message
					// with arg1 3.
					if (SharedPrefereces.getCreateStatus(Recharge_Activity.this)) {
						Message message = new Message();
						message.arg1 = 3;
						MyApplication.getApplicationInstance().getmHandler()
								.sendMessage(message);
					}
					// Like the final else branch, this tests the paid amount (payMoney).
					if (SharedPrefereces
							.getInsuranceStatus(Recharge_Activity.this) == 0
							&& Double.parseDouble(payMoney) >= 50) {
						Intent intent = new Intent();
						intent.setClass(Recharge_Activity.this,
								FinishPayPriceActivity.class);
						startActivityForResult(intent, 1);
					} else {
						finish();
					}

				} else if (recharge.equals("payPrice")) {
					Intent intent = new Intent();
					intent.setClass(Recharge_Activity.this,
							FinishPayPriceActivity.class);
					startActivityForResult(intent, 1);
				} else {
					if (SharedPrefereces.getCreateStatus(Recharge_Activity.this)) {
						Message message = new Message();
						message.arg1 = 3;
						MyApplication.getApplicationInstance().getmHandler()
								.sendMessage(message);
					}
					if (SharedPrefereces
							.getInsuranceStatus(Recharge_Activity.this) == 0
							&& Double.parseDouble(payMoney) >= 50) {
						Intent intent = new Intent();
						intent.setClass(Recharge_Activity.this,
								FinishPayPriceActivity.class);
						startActivityForResult(intent, 1);
					} else {
						finish();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rechargeable);
		// In the shown code, api is used only for the openWXApp check in onClick.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
				false);
		MyApplication.getApplicationInstance().setWxPayHandler(mHandler);
		MyApplication.getApplicationInstance().getManager()
				.pushOneActivity(this);
		initData();
		initViews();
	}

	private void initData() {
		if (getIntent().hasExtra("recharge")) {
			recharge = getIntent().getStringExtra("recharge");
			if (recharge.equals("recharge")) {
				money = getIntent().getStringExtra("money");
			}
		} else {
			recharge = "";
			money = "";
		}
		money_recharge = getIntent().getStringExtra("money_recharge");
		userId = SharedPrefereces.getLogin(this);
		userTel = SharedPrefereces.getPhone(this);
	}

	private void initViews() {
		mDialog = new LoadingDialog(this);
		et_money = (EditText) findViewById(R.id.et_moeny);
		et_money.setText(money_recharge);
		et_money.setSelection(et_money.getText().toString().length());
		// The watcher is attached after the prefill, so the prefilled value does not go through
		// the leading-zero trim.
		et_money.addTextChangedListener(textWatcher);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.layout_left).setOnClickListener(this);
		rb_alipay = (RadioButton) findViewById(R.id.rb_alipay);
		rb_wxpay = (RadioButton) findViewById(R.id.rb_wxpay);
		rb_bankpay = (RadioButton) findViewById(R.id.rb_bankpay);
		// The radio buttons ignore direct taps. Their row layouts route taps to checkedType, which
		// keeps exactly one button checked.
		rb_alipay.setClickable(false);
		rb_bankpay.setClickable(false);
		rb_wxpay.setClickable(false);
		findViewById(R.id.layout_alipay).setOnClickListener(this);
		findViewById(R.id.layout_wxpay).setOnClickListener(this);
		findViewById(R.id.layout_bankpay).setOnClickListener(this);
	}

	// Strips a redundant leading zero when the input starts with "00"
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (et_money.getText().toString().length() >= 2
					&& et_money.getText().toString().substring(0, 2)
							.equals("00")) {
				et_money.setText(et_money.getText().toString()
						.substring(1, et_money.getText().toString().length()));
				et_money.setSelection(et_money.getText().toString().length());
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			// Result 100 is returned both here and in onBackPressed.
			setResult(100);
			finish();
			break;
		case R.id.btn_sure:
			payMoney = et_money.getText().toString().trim();
			if (TextUtils.isEmpty(payMoney)) {
				ShowDialog.showToa(this, "请输入充值金额");
				return;
			}
			// A lone "." is no amount, the same as 0.
			Double s = payMoney.equals(".") ? 0 : Double.parseDouble(payMoney);
			if (s == 0) {
				ShowDialog.showToa(this, "请输入正确金额");
				return;
			}
			// Checks run in this order: empty field, zero amount, no payment channel, the 50
			// minimum in "payPrice" mode, then WeChat availability. Only input that passes every
			// check reaches order().
			if (!(rb_alipay.isChecked() || rb_wxpay.isChecked() || rb_bankpay
					.isChecked())) {
				ShowDialog.showToa(this, "请选择支付方式");
				return;
			}
			// Example: 30 in "payPrice" mode is rejected; 50 passes.
			if (recharge.equals("payPrice")
					&& Double.parseDouble(payMoney) < 50) {
				ShowDialog.showToa(this, "金额少于50元不能激活账户安全险");
				return;
			}
			if (rb_wxpay.isChecked() && !api.openWXApp()) {
				ShowDialog.showToa(this, "请安装微信");
				return;
			}
			order();

			break;
		case R.id.layout_alipay:
			checkedType(1);
			break;
		case R.id.layout_wxpay:
			checkedType(2);
			break;
		case R.id.layout_bankpay:
			checkedType(3);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2 from FinishPayPriceActivity or BankPayActivity (both started with request code
		// 1) is passed up and closes this screen. The request code itself is not checked.
		if (resultCode == 2) {
			setResult(2);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		setResult(100);
		super.onBackPressed();
	}

	/**
	 * Type 1 means Alipay, 2 WeChat and 3 bank, matching the payType values sent in order(). Any
	 * other value changes nothing.
	 */
	private void checkedType(int type) {
		if (type == 1) {
			rb_alipay.setChecked(true);
			rb_wxpay.setChecked(false);
			rb_bankpay.setChecked(false);
		} else if (type == 2) {
			rb_alipay.setChecked(false);
			rb_wxpay.setChecked(true);
			rb_bankpay.setChecked(false);
		} else if (type == 3) {
			rb_alipay.setChecked(false);
			rb_wxpay.setChecked(false);
			rb_bankpay.setChecked(true);
		}
	}

	private void order() {
		// This local shadows the balance field money. It holds the amount that is ordered and also
		// passed to Alipay.
		final String money = et_money.getText().toString().trim();
		mDialog.show("正在加载中...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userTel", userTel);
		params.addBodyParameter("money", money);
		params.addBodyParameter("loginStatus",SharedPrefereces.getLoginStatus(this));
		// orderType is always "1"; payType is 1, 2 or 3 for the checked channel. onClick
		// guarantees that one channel is checked before this runs.
		if (rb_alipay.isChecked()) {
			params.addBodyParameter("orderType", "1");
			params.addBodyParameter("payType", "1");
		} else if (rb_wxpay.isChecked()) {
			params.addBodyParameter("orderType", "1");
			params.addBodyParameter("payType", "2");
		} else if (rb_bankpay.isChecked()) {
			params.addBodyParameter("orderType", "1");
			params.addBodyParameter("payType", "3");
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_RECHARGE,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// A success code of 1 proceeds to payment, 404 shows the exit dialog,
							// 2 shows a network error and 0 shows an order failure. Any other code
							// gives no feedback.
							int success = jsonObject.getInt("success");
							if (success == 1) {
								String orderNum = jsonObject
										.getString("orderNum");
								if (rb_wxpay.isChecked()) {
									String prepayid = jsonObject
											.getJSONObject("data").getString(
													"prepayid");
									WeixinPayUtils payUtils = new WeixinPayUtils(
											Recharge_Activity.this, "weixin",
											"1", orderNum);
									payUtils.genPayReqPay(prepayid);
									payUtils.sendPayReq();
								} else if (rb_alipay.isChecked()) {
									AlipayUtils.pay(1, "充值", "充值", money,
											orderNum, mHandler,
											Recharge_Activity.this);
								} else if (rb_bankpay.isChecked()) {
									String url = jsonObject
											.getString("yiBao");
									Intent intent = new Intent();
									intent.setClass(
											Recharge_Activity.this,
											BankPayActivity.class);
									intent.putExtra("url", url);
									startActivityForResult(intent, 1);
								}

							} else if (success == 404) {
								ShowDialog.showExit(Recharge_Activity.this);
							} else if (success == 2) {
								ShowDialog.showToa(Recharge_Activity.this,
										"网络异常");
							} else if (success == 0) {
								ShowDialog.showToa(Recharge_Activity.this,
										"下单失败，请重试！");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This line sits after the catch, so the loading dialog also closes when
						// the response is not valid JSON.
						mDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A failed request only closes the dialog; the user sees no message.
						mDialog.dismiss();
					}
				});

	}

}
