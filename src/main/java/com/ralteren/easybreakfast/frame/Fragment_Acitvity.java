/*
 * Main screen holding three pages in a ViewPager that stays in sync with a three-button radio
 * group: checking a button moves the pager, and swiping checks the matching button. TABS maps page
 * index to radio id, so its order must match the fragments list. A create-status flag in
 * preferences is true while this activity exists and false after onDestroy.
 */
package com.ralteren.easybreakfast.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.RadioGroup;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.adapter.MyFragmentPagerAdapter;
import com.ralteren.easybreakfast.utils.SharedPrefereces;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、钱包、我的三页
 */
public class Fragment_Acitvity extends FragmentActivity implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {
	private static final int[] TABS = {R.id.radio1, R.id.radio2, R.id.radio3};
	private ViewPager viewPager;
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		// 登录成功、充值成功时据此通知"我的"页面刷新
		SharedPrefereces.saveCreateStatus(this, true);

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new ListFragment());
		fragments.add(new Fragment5());
		fragments.add(new Fragment4());
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// An offscreen limit of size − 1 (2 here) keeps all three fragments alive, so switching
		// tabs does not recreate them.
		viewPager.setOffscreenPageLimit(fragments.size() - 1);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.addOnPageChangeListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		// The listener is attached first, so this check also moves the pager to page 0.
		radioGroup.check(R.id.radio1);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				// setCurrentItem triggers onPageSelected, which re-checks the same button.
				// RadioGroup ignores a check of the already checked id, so the two listeners do
				// not loop.
				viewPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		radioGroup.check(TABS[position]);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDestroy() {
		// Cleared before the activity goes away, so the flag is false whenever this screen is not
		// alive.
		SharedPrefereces.saveCreateStatus(this, false);
		super.onDestroy();
	}
}
