/*
 * Payment record holding amount, payer and time as strings. GatheringFragment joins them into one
 * text row, and BillBean extends this class.
 */
package com.ralteren.easybreakfast.bean;

/** 收款流水 */
public class WasteBook {
	private String money;
	private String user;
	private String time;

	public String getMoney() { return money; }
	public void setMoney(String money) { this.money = money; }
	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
}
