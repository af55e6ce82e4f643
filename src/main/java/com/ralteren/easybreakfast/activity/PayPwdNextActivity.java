/*
 * Second password step: takes the digits from the first screen (the "pwd" extra) and offers two
 * six-digit entry rows, each with its own keypad grid, digit list and six indicator images.
 * Tapping a row slides its keypad up into view and hides the other one. The second row opens only
 * after the first holds six digits. A single onItemClick serves both grids by switching on the
 * grid's id, then updates pwdList or pwdListAgain and the matching indicators. Two counters make
 * each prompt toast appear only on the first tap that triggers it.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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

public class PayPwdNextActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Digits of the first entry row, kept between 0 and 6 entries by the keypad guards.
	 */
	private List<String> pwdList;
	/**
	 * Digits of the second entry row, with the same 0 to 6 bound, filled only through
	 * gv_pwd_again.
	 */
	private List<String> pwdListAgain;
	/**
	 * gv is the first row's keypad; gv_pwd_again is the second row's keypad, and it gets its
	 * adapter only when that row is opened.
	 */
	private GridView gv,gv_pwd_again;
	private ImageView iv_one, iv_two, iv_three, iv_four, iv_five, iv_six;
	private ImageView iv_again_one, iv_again_two, iv_again_three, iv_again_four,
			iv_again_five, iv_again_six;
	private LinearLayout layout_pwd,layout_pwd_again;
	private int screenWidth;
	/**
	 * Only the value 0 is checked, so the first-row prompt toast appears once for the life of this
	 * activity.
	 */
	private int pwdTipCount;
	/**
	 * Same one-time rule for the second-row prompt.
	 */
	private int againTipCount;
	/**
	 * Digits passed in from the first step, or "" when the activity was started without that
	 * extra.
	 */
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_setting_pay_pwd_next);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		initData();
		initViews();
	}

	private void initData() {

		// Without this check the field would take whatever getStringExtra returns for a missing
		// key; the else branch makes it "".
		if (getIntent().hasExtra("pwd")) {
			pwd = getIntent().getStringExtra("pwd");
		} else {
			pwd = "";
		}
		pwdList = new ArrayList<String>();
		pwdListAgain = new ArrayList<String>();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		int height = dm.heightPixels;
	}

	private void initViews() {
		findViewById(R.id.btn_sure).setOnClickListener(this);
		iv_one = (ImageView) this.findViewById(R.id.iv_one);
		iv_two = (ImageView) this.findViewById(R.id.iv_two);
		iv_three = (ImageView) this.findViewById(R.id.iv_three);
		iv_four = (ImageView) this.findViewById(R.id.iv_four);
		iv_five = (ImageView) this.findViewById(R.id.iv_five);
		iv_six = (ImageView) this.findViewById(R.id.iv_six);

		iv_again_one = (ImageView) this.findViewById(R.id.iv_again_one);
		iv_again_two = (ImageView) this.findViewById(R.id.iv_again_two);
		iv_again_three = (ImageView) this.findViewById(R.id.iv_again_three);
		iv_again_four = (ImageView) this.findViewById(R.id.iv_again_four);
		iv_again_five = (ImageView) this.findViewById(R.id.iv_again_five);
		iv_again_six = (ImageView) this.findViewById(R.id.iv_again_six);

		findViewById(R.id.layout_left).setOnClickListener(this);
		gv = (GridView) this.findViewById(R.id.gv_pwd);
		gv_pwd_again = (GridView) this.findViewById(R.id.gv_pwd_again);
		// Only gv gets an adapter here; gv_pwd_again is given a new PayPwdAdapter each time its
		// row is opened in onClick.
		PayPwdAdapter adapter = new PayPwdAdapter(this);
		gv.setAdapter(adapter);
		layout_pwd = (LinearLayout) this.findViewById(R.id.layout_pwd);
		layout_pwd_again = (LinearLayout) this
				.findViewById(R.id.layout_pwd_again);
		// Row layouts are clickable so that tapping a row switches which keypad is shown.
		layout_pwd_again.setOnClickListener(this);
		layout_pwd.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth - 40) / 6);
		params.setMargins(20, 20, 20, 0);
		layout_pwd.setLayoutParams(params);
		// Both rows share the same params object, so they always have the same height and margins,
		// computed as in the first step.
		layout_pwd_again.setLayoutParams(params);
		gv.setOnItemClickListener(this);
		// Both grids report to this one listener, and onItemClick tells them apart by
		// parent.getId().
		gv_pwd_again.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			finish();
			break;
		case R.id.layout_pwd:
			// The toast is shown only on the first tap, but the keypad swap below happens on every
			// tap.
			if (pwdTipCount == 0) {
				ShowDialog.showToa(this, "请输入你的密码");
				pwdTipCount++;
			}
			// The animation starts before the grid becomes visible, so the grid slides into view
			// rather than appearing at once.
			gv.startAnimation(showAnimotion());
			gv.setVisibility(View.VISIBLE);
			gv_pwd_again.setVisibility(View.GONE);
			break;
		case R.id.layout_pwd_again:
			// The second keypad opens only once the first row is complete; with fewer than six
			// digits a toast is shown instead.
			if (pwdList.size() == 6) {
				if (againTipCount == 0) {
					ShowDialog.showToa(this, "请再次输入你的密码");
					againTipCount++;
				}
				PayPwdAdapter pwdAdapter = new PayPwdAdapter(this);
				// A fresh adapter is attached every time this row is opened.
				gv_pwd_again.setAdapter(pwdAdapter);
				gv.setVisibility(View.GONE);
				gv_pwd_again.startAnimation(showAnimotion());
				gv_pwd_again.setVisibility(View.VISIBLE);
			} else {
				ShowDialog.showToa(this, "请输入正确密码");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the grid's id, so a grid with any other id falls to default and is
		// ignored.
		switch (parent.getId()) {
		// GV_PWD
		case R.id.gv_pwd:
			// This uses the same key mapping as the first step: 9 is ignored, 10 adds "0", 11
			// deletes, and other positions add the digit their key shows.
			if (position == 9) {

			} else if (position == 10) {

				if (pwdList.size() < 6) {
					pwdList.add("0");
					this.setVisible();
				}else{
					
					// When the first row is already full, a further digit tap adds nothing and
					// shows the second-row prompt instead.
					ShowDialog.showToa(this, "请再次输入你的密码");
				}
			} else if (position == 11) {
				if (pwdList.size() != 0) {
					pwdList.remove(pwdList.size() - 1);
					this.setVisible();
				}

			} else {
				if (pwdList.size() < 6) {
					pwdList.add("" + (position + 1));
					this.setVisible();
				}else{
					
					ShowDialog.showToa(this, "请再次输入你的密码");
				}

			}
			// Without this break, taps on gv_pwd would fall through and also change pwdListAgain.
			break;
		// GV_PWD_AGAIN
		case R.id.gv_pwd_again:
			if (position == 9) {

			} else if (position == 10) {

				// Unlike the first row, a full second row ignores further digits without a toast.
				if (pwdListAgain.size() < 6) {
					pwdListAgain.add("0");
					this.setVisibleAgain();
				}
			} else if (position == 11) {
				if (pwdListAgain.size() != 0) {
					pwdListAgain.remove(pwdListAgain.size() - 1);
					this.setVisibleAgain();
				}

			} else {
				if (pwdListAgain.size() < 6) {
					pwdListAgain.add("" + (position + 1));
					this.setVisibleAgain();
				}

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Maps the first row's digit count to the helper that shows that many indicators; every helper
	 * sets all six images.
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
	 * Same mapping for the second row, driving only the iv_again_* images, so the two rows never
	 * affect each other's indicators.
	 */
	private void setVisibleAgain() {
		if (pwdListAgain.size() == 1) {
			visibleAgainOne();
		} else if (pwdListAgain.size() == 2) {
			visibleAgainTwo();

		} else if (pwdListAgain.size() == 3) {
			visibleAgainThree();
		} else if (pwdListAgain.size() == 4) {
			visibleAgainFour();
		} else if (pwdListAgain.size() == 5) {
			visibleAgainFive();
		} else if (pwdListAgain.size() == 6) {
			visibleAgainSix();
		} else if (pwdListAgain.size() == 0) {
			invisibleAgain();
		}
	}

	/**
	 * Hiding uses INVISIBLE so each dot keeps its slot in the row.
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

	private void invisible() {
		iv_six.setVisibility(View.INVISIBLE);
		iv_five.setVisibility(View.INVISIBLE);
		iv_four.setVisibility(View.INVISIBLE);
		iv_one.setVisibility(View.INVISIBLE);
		iv_two.setVisibility(View.INVISIBLE);
		iv_three.setVisibility(View.INVISIBLE);

	}
	/**
	 * Mirrors visibleOne for the second row's images.
	 */
	private void visibleAgainOne() {
		iv_again_one.setVisibility(View.VISIBLE);
		iv_again_five.setVisibility(View.INVISIBLE);
		iv_again_four.setVisibility(View.INVISIBLE);

		iv_again_six.setVisibility(View.INVISIBLE);
		iv_again_two.setVisibility(View.INVISIBLE);
		iv_again_three.setVisibility(View.INVISIBLE);

	}

	private void visibleAgainTwo() {
		iv_again_one.setVisibility(View.VISIBLE);
		iv_again_two.setVisibility(View.VISIBLE);
		iv_again_four.setVisibility(View.INVISIBLE);

		iv_again_six.setVisibility(View.INVISIBLE);
		iv_again_five.setVisibility(View.INVISIBLE);
		iv_again_three.setVisibility(View.INVISIBLE);

	}

	private void visibleAgainThree() {
		iv_again_one.setVisibility(View.VISIBLE);
		iv_again_two.setVisibility(View.VISIBLE);
		iv_again_three.setVisibility(View.VISIBLE);
		iv_again_four.setVisibility(View.INVISIBLE);

		iv_again_six.setVisibility(View.INVISIBLE);
		iv_again_five.setVisibility(View.INVISIBLE);

	}

	private void visibleAgainFour() {
		iv_again_four.setVisibility(View.VISIBLE);
		iv_again_one.setVisibility(View.VISIBLE);
		iv_again_two.setVisibility(View.VISIBLE);
		iv_again_three.setVisibility(View.VISIBLE);
		iv_again_six.setVisibility(View.INVISIBLE);
		iv_again_five.setVisibility(View.INVISIBLE);

	}

	private void visibleAgainFive() {
		iv_again_five.setVisibility(View.VISIBLE);
		iv_again_four.setVisibility(View.VISIBLE);
		iv_again_one.setVisibility(View.VISIBLE);
		iv_again_two.setVisibility(View.VISIBLE);
		iv_again_three.setVisibility(View.VISIBLE);
		iv_again_six.setVisibility(View.INVISIBLE);

	}

	private void visibleAgainSix() {
		iv_again_six.setVisibility(View.VISIBLE);
		iv_again_five.setVisibility(View.VISIBLE);
		iv_again_four.setVisibility(View.VISIBLE);
		iv_again_one.setVisibility(View.VISIBLE);
		iv_again_two.setVisibility(View.VISIBLE);
		iv_again_three.setVisibility(View.VISIBLE);

	}

	private void invisibleAgain() {
		iv_again_six.setVisibility(View.INVISIBLE);
		iv_again_five.setVisibility(View.INVISIBLE);
		iv_again_four.setVisibility(View.INVISIBLE);
		iv_again_one.setVisibility(View.INVISIBLE);
		iv_again_two.setVisibility(View.INVISIBLE);
		iv_again_three.setVisibility(View.INVISIBLE);

	}

	/**
	 * Joins pwdList in entry order, giving "" when the list is empty.
	 */
	private String pwd() {

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pwdList.size(); i++) {
			sb.append(pwdList.get(i));
		}
		return sb.toString();
	}

	/**
	 * With RELATIVE_TO_SELF, the Y offset goes from 1.0 to 0.0 of the view's own height over 500
	 * ms. A grid 600 pixels tall therefore starts 600 pixels below its place and slides up into
	 * it.
	 */
	private TranslateAnimation showAnimotion() {
		TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, +1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		return mShowAction;
	}

	/**
	 * Moves the view from its place to one full own height upward (Y from 0.0 to -1.0) over 500
	 * ms.
	 */
	private TranslateAnimation hiddenAnimotion() {
		TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

}
