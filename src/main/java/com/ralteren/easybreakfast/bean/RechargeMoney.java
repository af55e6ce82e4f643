/*
 * One recharge option pairing an int amount with the string label that RechargeMoneyAdapter
 * displays.
 */
package com.ralteren.easybreakfast.bean;

public class RechargeMoney {
	private int money;
	private String rechargeMoney;

	public int getMoney() { return money; }
	public void setMoney(int money) { this.money = money; }
	public String getRechargeMoney() { return rechargeMoney; }
	public void setRechargeMoney(String rechargeMoney) { this.rechargeMoney = rechargeMoney; }
}
