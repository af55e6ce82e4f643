/*
 * Serializable holder for verified phone, name, ID card and email, so it can travel as an intent
 * extra. It has no setters or constructor arguments.
 */
package com.ralteren.easybreakfast.bean;

import java.io.Serializable;

/** 实名认证信息 */
public class Certification implements Serializable {
	private String userTel;
	private String userName;
	private String idCard;
	private String userEmail;

	public String getUserTel() { return userTel; }
	public String getUserName() { return userName; }
	public String getIdCard() { return idCard; }
	public String getUserEmail() { return userEmail; }
}
