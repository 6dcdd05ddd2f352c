/*
 * Shows a toy order's detail just as the monthly screen does, with the age row hidden.
 */
package com.android.senba.activity.usercenter;

/**
 * 玩具订单的详情：与按月订单相同，但不显示宝宝年龄
 */
public class OrderDetailPlayThingActivity extends OrderDetailMonthActivity {

    @Override
    protected boolean showBabyAge() {
        return false;
    }
}
