/*
 * Snapshot of the user's account data: identity, balance, points, status flags and merchant
 * details. It has only getters and no setters. Amounts such as money and freeMoney are strings,
 * while userType, insurance, payPwdStatus and freeStatus are ints whose meanings are not defined
 * here.
 */
package com.ralteren.easybreakfast.bean;

/** 用户信息 */
public class UserInfo {
	private String userId;
	private String userTel;
	private int userType;
	private String userName;
	private String headImg;
	private String money;
	private String integral;
	private int insurance;
	private int payPwdStatus;
	private int freeStatus;
	private String freeMoney;
	private String merchantName;
	private String merchantImage;
	private String loginStatus;

	public String getUserId() { return userId; }
	public String getUserTel() { return userTel; }
	public int getUserType() { return userType; }
	public String getUserName() { return userName; }
	public String getHeadImg() { return headImg; }
	public String getMoney() { return money; }
	public String getIntegral() { return integral; }
	public int getInsurance() { return insurance; }
	public int getPayPwdStatus() { return payPwdStatus; }
	public int getFreeStatus() { return freeStatus; }
	public String getFreeMoney() { return freeMoney; }
	public String getMerchantName() { return merchantName; }
	public String getMerchantImage() { return merchantImage; }
	public String getLoginStatus() { return loginStatus; }
}
