/*
 * Merchant entry for the home list. It has only getters, and every field, including the rating
 * count, is a string.
 */
package com.ralteren.easybreakfast.bean;

/** 首页的商户 */
public class HomeBean {
	private String id;
	private String merchantName;
	private String businessAddress;
	private String images;
	private String ratingBarCounts;

	public String getId() { return id; }
	public String getMerchantName() { return merchantName; }
	public String getBusinessAddress() { return businessAddress; }
	public String getImages() { return images; }
	public String getRatingBarCounts() { return ratingBarCounts; }
}
