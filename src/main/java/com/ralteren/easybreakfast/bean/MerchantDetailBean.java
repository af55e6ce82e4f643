/*
 * One dish of a merchant, with string image, name, goodsXl, price and rating count. goodsXl and
 * ratingBarCounts have setters but no getters, so callers can fill them but cannot read them back
 * through this class.
 */
package com.ralteren.easybreakfast.bean;

/** 商户的菜品 */
public class MerchantDetailBean {
	private String goodsImage;
	private String goodsName;
	private String goodsXl;
	private String price;
	private String ratingBarCounts;

	public String getGoodsImage() { return goodsImage; }
	public void setGoodsImage(String goodsImage) { this.goodsImage = goodsImage; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public void setGoodsXl(String goodsXl) { this.goodsXl = goodsXl; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public void setRatingBarCounts(String ratingBarCounts) { this.ratingBarCounts = ratingBarCounts; }
}
