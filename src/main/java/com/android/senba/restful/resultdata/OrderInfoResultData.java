/*
 * Order bean with public fields for pricing, goods, timestamps, status, address and baby details.
 */
package com.android.senba.restful.resultdata;

import java.util.List;

public class OrderInfoResultData extends BaseRestfulResultData {

	private static final long serialVersionUID = 1L;
	public String canUseCoupon;
	public String couponIds;
	public String totalPrice;
	public String invoice;
	public String goodsPrice;
	public String goodsOriginalPrice;
	/**
	 * Goods is a static nested class, so entries can be created without an order instance, unlike
	 * ConfirmOrderResultData.Coupon.
	 */
	public List<Goods> goods;
	public String goodsMonth;
	public String sn;
	public String goodsName;
	public String goodsPic;
	public String createTime;
	public String payTime;
	public String status;
	public String userAddress;
	public String userAddressName;
	public String userAddressPhone;
	public String userAddressZip;
	public String userRemark;
	public String userBabyBirthday;
	/**
	 * Baby months is a string here but an int in ConfirmOrderResultData, so values need converting
	 * when moved between the two.
	 */
	public String userBabyMonths;
	public String expressFee;
	public String goodsType;
	public String invoiceName;
	/**
	 * Reuses the coupon flags type from ConfirmOrderResultData.
	 */
	public ConfirmOrderResultData.Coupon coupon;
	
	public static class Goods{
		public String id;
		public int status;
		public String name;
		public String pic; /*图片地址*/
		public String shippingId;
	}
}
