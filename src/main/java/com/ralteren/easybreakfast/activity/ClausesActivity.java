/*
 * Insurance clauses page that reuses the agreement screen with its own layout and no raw-resource
 * text.
 */
package com.ralteren.easybreakfast.activity;

import com.ralteren.easybreakfast.R;

/**
 * 保险条款
 */
public class ClausesActivity extends UserAgreementActivity {

	public ClausesActivity() {
		layoutId = R.layout.activity_clauses;
		textId = 0;
	}
}
