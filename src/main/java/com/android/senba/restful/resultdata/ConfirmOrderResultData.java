/*
 * Order confirmation bean with public fields for goods, prices, delivery address and baby details,
 * plus nested coupon flags.
 */
package com.android.senba.restful.resultdata;

public class ConfirmOrderResultData extends BaseRestfulResultData {
	public String goodsPrice;
	public String goodsOriginalPrice;
	public String goodsMonth;
	public String canUseCoupon;
	public String userAddress;
	public String userAddressName;
	public String userAddressPhone;
	public String userAddressZip;
	public String totalPrice;
	public String goodsName;
	public String goodsPic; /*图片地址*/
	public String specialRemind; /* 高价提醒 */
	public Coupon coupon;
	public String userBabyBirthday; //宝宝生日
	/**
	 * Only the baby's age in months is an int; the other values, prices included, are strings.
	 */
	public int userBabyMonths; //宝宝月龄


	/**
	 * Non-static inner class, so building one by hand requires an enclosing ConfirmOrderResultData
	 * instance.
	 */
	public class Coupon{
		public int share;
		public int follow;
	}


}
