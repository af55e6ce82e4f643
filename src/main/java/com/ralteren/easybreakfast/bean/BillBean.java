package com.ralteren.easybreakfast.bean;

/** 账单记录：金额、对方、时间，与收款流水相同 */
public class BillBean extends WasteBook {
}
