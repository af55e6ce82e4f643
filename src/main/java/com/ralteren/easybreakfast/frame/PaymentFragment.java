/*
 * Payment page where a keypad builds the amount as the text of a TextView, which is the only
 * state; each key reads that text, edits it and writes it back. The balance line is redrawn on
 * resume and whenever a message reaches the handler registered with MyApplication. Confirm checks
 * the amount against the stored balance, then opens either the login screen or the payment screen.
 */
package com.ralteren.easybreakfast.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.activity.LoginActivity;
import com.ralteren.easybreakfast.activity.StartPay_Activity;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;

/**
 * 付款页：输入金额，显示余额，付款
 */
public class PaymentFragment extends Fragment implements View.OnClickListener {
	/**
	 * The index in this array is the digit the button types, so the order must stay zero to nine.
	 */
	private static final int[] DIGITS = {R.id.fragment2_zero, R.id.fragment2_one, R.id.fragment2_two,
			R.id.fragment2_three, R.id.fragment2_four, R.id.fragment2_five, R.id.fragment2_six,
			R.id.fragment2_seven, R.id.fragment2_eight, R.id.fragment2_nine};
	private TextView tv_amount;
	private TextView tv_balance;

	// 登录后"我的"页面刷新余额，arg1 为 4 时 obj 是新余额；页面已被收款页替换时不再显示
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 4 && isAdded()) {
				showBalance((String) msg.obj);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payment, container, false);
		// Registered on every view creation, so the handler MyApplication holds belongs to the
		// latest view of this fragment.
		MyApplication.getApplicationInstance().setPayHanler(payHandler);
		tv_amount = (TextView) view.findViewById(R.id.fragment2_viewing_screen);
		tv_balance = (TextView) view.findViewById(R.id.fragment2_loosechange_textview);
		for (int id : DIGITS) {
			view.findViewById(id).setOnClickListener(this);
		}
		view.findViewById(R.id.fragment2_point).setOnClickListener(this);
		view.findViewById(R.id.fragment2_back).setOnClickListener(this);
		view.findViewById(R.id.fragment2_confirm).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		showBalance(MyApplication.getApplicationInstance().getMoney());
	}

	private void showBalance(String money) {
		// Logged-out users always see 0.0, whatever balance is stored.
		if (TextUtils.isEmpty(SharedPrefereces.getLogin(getActivity())) || money == null || money.equals("null")) {
			money = "0.0";
		}
		tv_balance.setText("余额:￥" + money);
	}

	@Override
	public void onClick(View v) {
		String amount = tv_amount.getText().toString();
		int id = v.getId();
		if (id == R.id.fragment2_point) {
			// A point on an empty display becomes "0.", and a second point is ignored.
			if (amount.isEmpty()) {
				tv_amount.setText("0.");
			} else if (!amount.contains(".")) {
				tv_amount.setText(amount + ".");
			}
		} else if (id == R.id.fragment2_back) {
			if (!amount.isEmpty()) {
				tv_amount.setText(amount.substring(0, amount.length() - 1));
			}
		} else if (id == R.id.fragment2_confirm) {
			pay(amount);
		} else {
			// For example, "3." then five gives "3.5", then "3.55"; a third decimal is dropped
			// because length minus the point's index would exceed 2. A lone "0" is replaced, so
			// zero then seven gives "7".
			for (int digit = 0; digit < DIGITS.length; digit++) {
				if (DIGITS[digit] != id) {
					continue;
				}
				int point = amount.indexOf('.');
				if (amount.equals("0")) {
					tv_amount.setText(String.valueOf(digit));
				} else if (point < 0 || amount.length() - point <= 2) {
					tv_amount.setText(amount + digit);
				}
			}
		}
	}

	private void pay(String amount) {
		// Empty text, or any value that parses to zero such as "0." or "0.00", stops here.
		if (amount.isEmpty() || Double.parseDouble(amount) == 0) {
			ShowDialog.showToa(getActivity(), "请输入付款金额");
			return;
		}
		Intent intent = new Intent();
		// Logged-out users go to login carrying the amount and the page they came from.
		if (TextUtils.isEmpty(SharedPrefereces.getLogin(getActivity()))) {
			intent.setClass(getActivity(), LoginActivity.class);
			intent.putExtra("come", "paymentFragment");
			intent.putExtra("money", amount);
			intent.putExtra("paymentFragment", "paymentFragment");
			startActivity(intent);
			return;
		}
		String money = MyApplication.getApplicationInstance().getMoney();
		// Compares in cents after rounding, because multiplying a decimal by 100 can land just
		// below the whole number. A balance of 10.00 gives 1000, so 20 (2000) is refused and 3.5
		// (350) passes.
		int moneycounts = (int) Math.round(Double.parseDouble(money == null || money.equals("null") ? "0" : money) * 100);
		if (moneycounts < (int) Math.round(Double.parseDouble(amount) * 100)) {
			ShowDialog.showToa(getActivity(), "余额不足");
			return;
		}
		intent.setClass(getActivity(), StartPay_Activity.class);
		intent.putExtra("money", amount);
		startActivity(intent);
	}
}
