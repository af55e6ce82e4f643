/*
 * Policy details page that reuses the agreement screen, showing only its own layout's text.
 */
package com.ralteren.easybreakfast.activity;

import com.ralteren.easybreakfast.R;

/**
 * 保单详情
 */
public class PolicyDetailsActivity extends UserAgreementActivity {

	public PolicyDetailsActivity() {
		layoutId = R.layout.activity_policy_details;
		textId = 0;
	}
}
