/*
 * Claims application page that reuses the agreement screen with its own layout and no raw-resource
 * text.
 */
package com.ralteren.easybreakfast.activity;

import com.ralteren.easybreakfast.R;

/**
 * 理赔申请
 */
public class ApplyActivity extends UserAgreementActivity {

	public ApplyActivity() {
		layoutId = R.layout.activity_apply;
		textId = 0;
	}
}
