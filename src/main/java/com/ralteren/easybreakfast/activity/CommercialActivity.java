/*
 * Merchant agreement page: its own layout plus the text of the raw resource commercial, loaded by
 * UserAgreementActivity.
 */
package com.ralteren.easybreakfast.activity;

import com.ralteren.easybreakfast.R;

/**
 * 商户协议
 */
public class CommercialActivity extends UserAgreementActivity {

	public CommercialActivity() {
		layoutId = R.layout.activity_commercial;
		textId = R.raw.commercial;
	}
}
