/*
 * Shows the merchandise page in an embedded WebFragment with a buy button and an orders action in
 * the title bar. setupViews registers two URL patterns with the web fragment. Loads that match
 * them reach onUrlIntercepted. A shop-info action URL updates goodsId, which the buy button logs
 * and passes to CreateOrderActivity. A coupon page URL opens the coupon page in WebViewActivity
 * instead.
 */
package com.android.senba.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.android.senba.R;
import com.android.senba.activity.WebViewActivity;
import com.android.senba.activity.shop.CreateOrderActivity;
import com.android.senba.activity.usercenter.MyOrdersInfoActivity;
import com.android.senba.config.AppConfig;
import com.android.senba.model.BannerModel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ShoppingFragment extends BaseFragment implements View.OnClickListener,WebFragment.UrlInterceptor {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_shopping;
    }

    private WebFragment webFragment;

    private ImageButton shopButton;

    /**
     * Product ids that the buy button maps to named analytics buy types; any other id is logged as
     * "GoodsId:" plus the id.
     */
    public static final String BUY_TYPE_YEAR = "1";
    public static final String BUY_TYPE_MONTH ="2";

    private static final String SHOP_INFO_ACTION = "senbaaction:shopInfoData";

    private static final String COUPON_PAGE = "coupon-app.html";

    /**
     * Defaults to the yearly product until the page reports another id through the shop-info URL.
     */
    private String goodsId = "1";

    @Override
    protected void setupViews() {
        setTitle(getString(R.string.shopping_title), true, false);
        // Action id 1 is the one onActionClick handles to open the order list.
        setTitleAction(1,R.drawable.icon_shopping_myorder);
        shopButton = (ImageButton) rootView.findViewById(R.id.ib_shop);
        shopButton.setOnClickListener(this);
        webFragment = new WebFragment(AppConfig.CURRENT_MERCHANDISE_URL,true);
        webFragment.setLogEnabled(true);
        // Any loaded URL containing either registered string is passed to onUrlIntercepted.
        webFragment.addInterceptUrl(SHOP_INFO_ACTION);
        webFragment.addInterceptUrl(COUPON_PAGE);
        webFragment.setUrlInterceptor(this);
        // The web fragment is placed in this fragment's fl_content container through the
        // activity's fragment manager.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, webFragment).commit();
    }

    @Override
    public void onActionClick(int actionId) {
        switch (actionId) {
            case 1:
                Intent intent = new Intent(activity, MyOrdersInfoActivity.class);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ShoppingFragment.this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(ShoppingFragment.this.getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_shop:
                Map buyTypeMap = new HashMap();
                if (goodsId.equals(BUY_TYPE_MONTH)){
                    buyTypeMap.put("buyType", "SBBuySenBaControllerBuyTypeOneMonth");
                }else if (goodsId.equals(BUY_TYPE_YEAR)){
                    buyTypeMap.put("buyType","SBBuySenBaControllerBuyTypeOneYear");
                }else {
                    buyTypeMap.put("buyType", "GoodsId:" + goodsId);
                }
                MobclickAgent.onEvent(activity, "SenbaShopBuyNowClick", buyTypeMap);
                Intent intent = new Intent(activity, CreateOrderActivity.class);
                intent.putExtra("goodsId",goodsId);
                intent.putExtra("entryType", "shop");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUrlIntercepted(String url) {
        if (url.contains(SHOP_INFO_ACTION)){
            // Skips the action string plus one separator character and drops the last two
            // characters; the offsets count from the start of url. Example: an action URL followed
            // by one separator, "7" and two trailing characters has length 28, and substring(25,
            // 26) yields "7".
            goodsId = url.substring(SHOP_INFO_ACTION.length() + 1,url.length() - 2);
        }

        // Checked independently of the shop-info test; it opens the coupon URL as a coupons-type
        // BannerModel titled with the order_coupon string.
        if (url.contains(COUPON_PAGE)){
            BannerModel model = new BannerModel(getString(R.string.order_coupon),"","",AppConfig.CURRENT_COUPON_URL,1,BannerModel.L_COUPONS);
            WebViewActivity.start(activity,model);
        }
    }

}
