/*
 * Holds one goods item of an order, read-only: there are only getters and the default constructor.
 * The fields can only be filled by code that writes private fields directly, such as
 * reflection-based parsing.
 */
package com.android.senba.model;

import java.io.Serializable;

/**
 * One goods item of an order; status 0, 1 or 2 as OrderDetailAdapter shows it.
 */
public class OrderDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String pic;
    /**
     * A plain int, so a missing value reads as 0.
     */
    private int status;
    private String expressNo;
    private String goodsMonth;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public int getStatus() {
        return status;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public String getGoodsMonth() {
        return goodsMonth;
    }
}
