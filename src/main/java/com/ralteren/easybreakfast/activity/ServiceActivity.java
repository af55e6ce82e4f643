/*
 * Insurance service page that reuses the agreement screen with its own layout and no raw text.
 */
package com.ralteren.easybreakfast.activity;

import com.ralteren.easybreakfast.R;

/**
 * 保险服务
 */
public class ServiceActivity extends UserAgreementActivity {

	public ServiceActivity() {
		layoutId = R.layout.activity_service;
		textId = 0;
	}
}
