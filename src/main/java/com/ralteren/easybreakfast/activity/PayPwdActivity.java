/*
 * Collects a six-digit numeric password from an on-screen keypad grid and hands it to the next
 * step. Each tap on the grid adds or removes one digit in pwdList, then setVisible shows as many
 * of the six indicator images as there are digits. The Next button passes the joined digits as the
 * "pwd" extra to PayPwdNextActivity, but only when exactly six are present; otherwise it shows a
 * toast. initData must run before initViews because the indicator row's height is computed from
 * screenWidth.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.adapter.PayPwdAdapter;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ShowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for both keypad taps (onItemClick) and button taps (onClick), so one instance handles
 * all input on this screen.
 */
public class PayPwdActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Entered digits as one-character strings, in entry order; the guards in onItemClick keep its
	 * size between 0 and 6.
	 */
	private List<String> pwdList;
	private GridView gv;
	private ImageView iv_one, iv_two, iv_three, iv_four, iv_five, iv_six;
	private LinearLayout layout_pwd;
	/**
	 * Width of the default display in pixels, read in initData and used only to size the indicator
	 * row.
	 */
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_setting_pay_pwd);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		// initData comes first because initViews reads screenWidth to build the row's layout
		// params.
		initData();
		initViews();
	}

	private void initData() {

		pwdList = new ArrayList<String>();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		int height = dm.heightPixels;
		
	}

	private void initViews() {
		findViewById(R.id.btn_next).setOnClickListener(this);
		iv_one = (ImageView) this.findViewById(R.id.iv_one);
		iv_two = (ImageView) this.findViewById(R.id.iv_two);
		iv_three = (ImageView) this.findViewById(R.id.iv_three);
		iv_four = (ImageView) this.findViewById(R.id.iv_four);
		iv_five = (ImageView) this.findViewById(R.id.iv_five);
		iv_six = (ImageView) this.findViewById(R.id.iv_six);
		findViewById(R.id.layout_left).setOnClickListener(this);
		gv = (GridView) this.findViewById(R.id.gv);
		PayPwdAdapter adapter = new PayPwdAdapter(this);
		gv.setAdapter(adapter);
		layout_pwd = (LinearLayout) this.findViewById(R.id.layout_pwd);
		// The 40 covers the 20-pixel left and right margins set next, so the height is one sixth
		// of the remaining width; e.g. a 1080-pixel screen gives (1080 - 40) / 6 = 173 with
		// integer division.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth - 40) / 6);
		params.setMargins(20, 20, 20, 0);
		layout_pwd.setLayoutParams(params);
        gv.setOnItemClickListener(this);
        
        
	}

	@Override
	public void onClick(View v) {
		// The Intent is built for every click, but only the btn_next branch uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.btn_next:
			if (pwdList.size() == 6) {
				// Digits are joined in entry order, so taps 1, 0, 5, 5, 2, 9 give "105529".
				String pwd = pwd();
				intent.setClass(this, PayPwdNextActivity.class);
				intent.putExtra("pwd", pwd);
				startActivity(intent);
			} else {
				ShowDialog.showToa(this, "请输入6位密码");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 9 does nothing, 10 appends "0" and 11 deletes the last digit. Every other
		// position appends the digit its key shows, so position 3 adds "4".
		if (position == 9) {

		} else if (position == 10) {

			// Once six digits are held, further digit taps are ignored without any message.
			if (pwdList.size() < 6) {
				pwdList.add("0");
				this.setVisible();
			}
		} else if (position == 11) {
			// A delete on an empty list does nothing, so remove is never called with index -1.
			if (pwdList.size() != 0) {
				pwdList.remove(pwdList.size() - 1);
				this.setVisible();
			}

		} else {
			if (pwdList.size() < 6) {
				// Positions 0 to 8 map to "1" to "9" by adding one.
				pwdList.add("" + (position + 1));
				this.setVisible();
			}

		}
	}

	/**
	 * Maps the current digit count to one helper. Each helper sets all six images, so the first n
	 * become visible and the rest are hidden whatever the previous state was.
	 */
	private void setVisible() {
		if (pwdList.size() == 1) {
			visibleOne();
		} else if (pwdList.size() == 2) {
			visibleTwo();

		} else if (pwdList.size() == 3) {
			visibleThree();
		} else if (pwdList.size() == 4) {
			visibleFour();
		} else if (pwdList.size() == 5) {
			visibleFive();
		} else if (pwdList.size() == 6) {
			visibleSix();
		} else if (pwdList.size() == 0) {
			invisible();
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps each image's space in the row, so the dots don't shift as
	 * digits are added or removed.
	 */
	private void visibleOne() {
		iv_one.setVisibility(View.VISIBLE);
		iv_five.setVisibility(View.INVISIBLE);
		iv_four.setVisibility(View.INVISIBLE);

		iv_six.setVisibility(View.INVISIBLE);
		iv_two.setVisibility(View.INVISIBLE);
		iv_three.setVisibility(View.INVISIBLE);

	}

	private void visibleTwo() {
		iv_one.setVisibility(View.VISIBLE);
		iv_two.setVisibility(View.VISIBLE);
		iv_four.setVisibility(View.INVISIBLE);

		iv_six.setVisibility(View.INVISIBLE);
		iv_five.setVisibility(View.INVISIBLE);
		iv_three.setVisibility(View.INVISIBLE);

	}

	private void visibleThree() {
		iv_one.setVisibility(View.VISIBLE);
		iv_two.setVisibility(View.VISIBLE);
		iv_three.setVisibility(View.VISIBLE);
		iv_four.setVisibility(View.INVISIBLE);

		iv_six.setVisibility(View.INVISIBLE);
		iv_five.setVisibility(View.INVISIBLE);

	}

	private void visibleFour() {
		iv_four.setVisibility(View.VISIBLE);
		iv_one.setVisibility(View.VISIBLE);
		iv_two.setVisibility(View.VISIBLE);
		iv_three.setVisibility(View.VISIBLE);
		iv_six.setVisibility(View.INVISIBLE);
		iv_five.setVisibility(View.INVISIBLE);

	}

	private void visibleFive() {
		iv_five.setVisibility(View.VISIBLE);
		iv_four.setVisibility(View.VISIBLE);
		iv_one.setVisibility(View.VISIBLE);
		iv_two.setVisibility(View.VISIBLE);
		iv_three.setVisibility(View.VISIBLE);
		iv_six.setVisibility(View.INVISIBLE);

	}

	private void visibleSix() {
		iv_six.setVisibility(View.VISIBLE);
		iv_five.setVisibility(View.VISIBLE);
		iv_four.setVisibility(View.VISIBLE);
		iv_one.setVisibility(View.VISIBLE);
		iv_two.setVisibility(View.VISIBLE);
		iv_three.setVisibility(View.VISIBLE);

	}

	/**
	 * Used when the last digit is deleted, so the row returns to its empty look.
	 */
	private void invisible() {
		iv_six.setVisibility(View.INVISIBLE);
		iv_five.setVisibility(View.INVISIBLE);
		iv_four.setVisibility(View.INVISIBLE);
		iv_one.setVisibility(View.INVISIBLE);
		iv_two.setVisibility(View.INVISIBLE);
		iv_three.setVisibility(View.INVISIBLE);

	}

	/**
	 * Concatenates pwdList in order and returns "" when it is empty; onClick only calls it once
	 * there are six entries.
	 */
	private String pwd() {

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pwdList.size(); i++) {
			sb.append(pwdList.get(i));
		}
		return sb.toString();
	}

}
