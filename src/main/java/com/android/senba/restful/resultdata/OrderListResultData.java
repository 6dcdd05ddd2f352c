/*
 * Data object for one row of the order list, read only through getters. Every field is text,
 * including the prices and status, so callers parse or compare strings rather than numbers.
 */
package com.android.senba.restful.resultdata;

/**
 * One order in the order list; status "0" means unpaid.
 */
public class OrderListResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    private String sn;
    private String goodsId;
    private String goodsName;
    private String goodsPic;
    private String goodsType;
    /**
     * price and originalPrice are strings, so they must be parsed before any price arithmetic or
     * comparison.
     */
    private String price;
    private String originalPrice;
    /**
     * Compared as text, so "0" and 0 differ; statusName arrives as a separate field and is not
     * derived from status here.
     */
    private String status;
    private String statusName;
    private String time;

    public String getSn() {
        return sn;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTime() {
        return time;
    }
}
