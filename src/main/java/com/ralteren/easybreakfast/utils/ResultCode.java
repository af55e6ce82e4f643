/*
 * Holds seven distinct int codes, 101 to 107; fields of an interface are implicitly public, static
 * and final.
 */
package com.ralteren.easybreakfast.utils;

public interface ResultCode {
	public final int ResultCode_RECHARGE = 101;// 充值
	public final int ResultCode_WITHDRAW = 102;// 提现
	public final int ResultCode_BILL = 103;//账单
	public final int ResultCode_CERTIFICATION = 104;//实名认证
	public final int ResultCode_SAFE = 105;//设置支付密码和修改
	public final int ResultCode_SETTING = 106;//个人设置
	public final int ResultCode_fragment5_recharge = 107;//普通充值 不能直接体现
}
