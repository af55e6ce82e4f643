/*
 * Legal notice page: its own layout plus the text of the raw resource legalnotice, read by
 * UserAgreementActivity.
 */
package com.ralteren.easybreakfast.activity;

import com.ralteren.easybreakfast.R;

/**
 * 法律声明
 */
public class LegalNoticeActivity extends UserAgreementActivity {

	public LegalNoticeActivity() {
		layoutId = R.layout.activity_legal_notice;
		textId = R.raw.legalnotice;
	}
}
