/*
 * Server-returned payment details for an order. The payment order id is derived from payData when
 * the pay type is set: for Alipay, payData is searched for its out_trade_no value, and for other
 * types payData is used unchanged.
 */
package com.android.senba.pay;

import com.android.senba.restful.result.ResultData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 订单的支付信息：payData, payorderId, payType
 *
 */
public class OrderPayInfo extends ResultData {

    private static final long serialVersionUID = 1L;

    private String payData; // 供第三方支付使用的支付数据
    private String payOrderId;
    private int payType;
    private String serialNo;

    public String getPayData() {
        return payData;
    }

    public void setPayData(String payData) {
        this.payData = payData;

    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * 设置支付类型，并据此得出payOrderId：支付宝从payData中提取订单号，其他直接使用payData
     * 
     * @param payType
     */
    public void setPayType(int payType) {
        // payData must already be set, because payOrderId is computed from its current value and
        // is not recomputed if payData changes later.
        this.payType = payType;
        if (payType == PayConstants.PAY_TYPE_ALIPAY) {
            this.payOrderId = extractTradeNo(this.payData);
        } else {
            this.payOrderId = this.payData;
        }
    }

    /**
     * @Description: 获取支付宝订单的trade_no
     * 
     * @param strResult
     * @return 未找到时返回null
     */
    private String extractTradeNo(String strResult) {
        // 获取订单号
        String patternStr = "out_trade_no=\"(.+?)\"&subject";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(strResult);
        boolean b = matcher.find();
        // For example, payData containing out_trade_no="A12"&subject yields A12; data without that
        // exact sequence yields null.
        if (b && matcher.groupCount() == 1) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSerialNo() {
        return serialNo;
    }
}
