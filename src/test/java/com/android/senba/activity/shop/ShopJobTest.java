/*
 * Walks the shop from the home tab's buy entry through two unpaid orders to a paid order's
 * shipping. The shop web page gets one plain link and one action URL, and after that the buy
 * button opens the order screen. The first order fills in the address and the invoice and pays by
 * WeChat, which fails and leads to the orders list. The second order reuses the stored address and
 * pays by Alipay. Once the backend marks both paid, the user centre lists them as paid, and the
 * first one's detail shows its shipping steps.
 */
package com.android.senba.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.activity.usercenter.MyOrdersInfoActivity;
import com.android.senba.activity.usercenter.OrderDetailMonthActivity;
import com.android.senba.activity.usercenter.OrderExpressInfoActivity;
import com.android.senba.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;


/** The shop: an order with an address and an invoice, WeChat and Alipay answering unpaid, the orders, payment and shipping. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void ordersStayUnpaidThroughWeChatAndAlipayUntilPaidAndThenShowTheirShipping() {
        Activity home = AppHost.login(backend.server, "13800001902");
        AppHost.tab(home, 2);
        home.findViewById(R.id.layout_buy_senba).performClick();
        Activity shop = AppHost.next(home);
        WebView page = (WebView) shop.findViewById(R.id.webView);
        // A link that is none of the shop's actions opens in the page.
        String link = "http://127.0.0.1:" + backend.server.port() + "/shop/goods.html";
        // A plain http link is not one of the shop's actions, so the client loads it in the same
        // page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "senbaaction:shopInfoData:1xx");
        shop.findViewById(R.id.ib_shop).performClick();
        Activity order = AppHost.next(shop);
        AppHost.waitFor("the goods", () -> "年卡".contentEquals(((TextView) order.findViewById(R.id.order_tv_name)).getText()));

        order.findViewById(R.id.order_ll_address).performClick();
        Activity address = AppHost.next(order);
        // Clearing earlier toasts makes the next assertion read only this save's message.
        ShadowToast.reset();
        address.findViewById(R.id.address_btn_save).performClick();
        // Saving with every field empty is refused, and the message names the missing receiver
        // first.
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.address_et_name)).setText("张三");
        ((EditText) address.findViewById(R.id.address_et_phone)).setText("13800001902");
        ((EditText) address.findViewById(R.id.address_et_address)).setText("幸福路1号");
        address.findViewById(R.id.address_ll_area).performClick();
        // The empty callback leaves the area wheels as they are and accepts their default choice.
        AppHost.pick(address, wheel -> { });
        address.findViewById(R.id.address_ll_brithday).performClick();
        AppHost.pickDate(address, LocalDate.now().minusMonths(6)); // exactly six months back: six full months
        address.findViewById(R.id.address_btn_save).performClick();
        AppHost.returnResult(order, address);
        // The birthday six months back shows as age 6 on the order screen.
        assertEquals("宝宝年龄：6", ((TextView) order.findViewById(R.id.order_tv_hint)).getText().toString());

        order.findViewById(R.id.order_ll_invoice).performClick();
        Activity invoice = AppHost.next(order);
        invoice.findViewById(R.id.invoice_rb_detail).performClick();
        invoice.findViewById(R.id.invoice_btn_ok).performClick();
        AppHost.returnResult(order, invoice);
        // Choosing the detail option leaves the invoice title shown as "个人".
        assertEquals("个人", ((TextView) order.findViewById(R.id.order_tv_invoice)).getText().toString());

        order.findViewById(R.id.order_ll_wechatpay).performClick();
        order.findViewById(R.id.order_ib_buy).performClick();
        Activity wechat = AppHost.next(order);
        assertEquals(WXPayEntryActivity.class, wechat.getClass());
        // The WeChat payment answers with a failure toast, and the entry screen then moves on to
        // the orders list.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(MyOrdersInfoActivity.class, AppHost.next(wechat).getClass());

        shop.findViewById(R.id.ib_shop).performClick();
        Activity second = AppHost.next(shop);
        // The second order screen fills in the address saved for the first order.
        AppHost.waitFor("the stored address", () -> ((TextView) second.findViewById(R.id.order_tv_address)).getText().toString().contains("张三"));
        second.findViewById(R.id.order_ll_alipay).performClick();
        second.findViewById(R.id.order_ib_buy).performClick();
        Activity orders = AppHost.next(second);
        // Both the WeChat and the Alipay order stay unpaid.
        AppHost.waitFor("two orders", () -> AppHost.views(orders.findViewById(R.id.my_orders_list), AppHost.withId(R.id.tv_order_state)).size() == 2);
        assertEquals("待付款\n待付款\n", states(orders));

        for (View number : AppHost.views(orders.findViewById(R.id.my_orders_list), AppHost.withId(R.id.tv_order_no))) {
            // The order number is read from the row label, with its prefix removed, and each order
            // is marked paid on the backend.
            backend.server.pay(((TextView) number).getText().toString().replace("订单号：", ""));
        }
        AppHost.tab(home, 3);
        home.findViewById(R.id.layout_usercenter_my_order).performClick();
        Activity paid = AppHost.next(home);
        AppHost.waitFor("the paid orders", () -> "已付款\n已付款\n".equals(states(paid)));
        AppHost.views(paid.findViewById(R.id.my_orders_list), AppHost.withId(R.id.btn_order_detail)).get(0).performClick();
        Activity detail = AppHost.next(paid);
        assertEquals(OrderDetailMonthActivity.class, detail.getClass());
        AppHost.waitFor("the shipped goods", () -> AppHost.views(detail.getWindow().getDecorView(), AppHost.withId(R.id.order_detail_btn_express)).size() == 1);
        View goods = detail.findViewById(R.id.order_info_goods);
        assertTrue(AppHost.shows(goods).contains("已发货"));
        AppHost.views(goods, AppHost.withId(R.id.order_detail_btn_express)).get(0).performClick();
        Activity express = AppHost.next(detail);
        assertEquals(OrderExpressInfoActivity.class, express.getClass());
        // The shipping steps list the newest first: shipped above paid.
        AppHost.waitFor("the shipping steps", () -> AppHost.shows(express.findViewById(R.id.order_express_list)).contains("商品已发货"));
        List<View> steps = AppHost.views(express.findViewById(R.id.order_express_list), AppHost.withId(R.id.tv_express_text));
        assertEquals("商品已发货", ((TextView) steps.get(0)).getText().toString());
        assertEquals("订单已付款", ((TextView) steps.get(1)).getText().toString());
    }

    /**
     * Joins every state label, each followed by a newline, so two orders give two lines and an
     * empty list gives "".
     */
    private static String states(Activity orders) {
        StringBuilder states = new StringBuilder();
        for (View state : AppHost.views(orders.findViewById(R.id.my_orders_list), AppHost.withId(R.id.tv_order_state))) {
            states.append(((TextView) state).getText()).append('\n');
        }
        return states.toString();
    }
}
