/*
 * Shows an order confirmation screen, lets the user edit the address, invoice and payment channel,
 * then submits the order and passes the server reply to a WeChat or Alipay payment helper. The
 * entry-type extra picks how the screen loads. "shop" fetches a confirm-order draft for a goods
 * id, and any other value loads an existing order by id. Both replies come back through onSuccess
 * under their request codes and fill the same views. The shared params map gathers coupon,
 * invoice, remark and pay-type entries across these steps, and submitOrder sends it. onPayResult
 * or a "finishActivity" broadcast closes the screen.
 */
package com.android.senba.activity.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.usercenter.MyOrdersInfoActivity;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.pay.AlipayHandler;
import com.android.senba.pay.PayHandler;
import com.android.senba.pay.OrderPayHandler.PayResultParser;
import com.android.senba.pay.WXPay;
import com.android.senba.restful.OrderRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.ConfirmOrderResultData;
import com.android.senba.restful.resultdata.InformationResultData;
import com.android.senba.restful.resultdata.OrderInfoResultData;
import com.android.senba.restful.resultdata.OrderSubmitResultData;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senbalib.util.InputMethodUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建订单类
 * 
 */
public class CreateOrderActivity extends BaseActivity implements View.OnClickListener,
		PayHandler.PayCallback {

	/**
	 * Request codes for the address and invoice editors started for result; they are only compared
	 * inside this activity's onActivityResult.
	 */
	public static final int REQUEST_CONFIRM = 1024;
	public static final int REQUEST_SUBMIT = 1025;
	/**
	 * Request codes handed to BaseCallback so that onSuccess and onFail can tell which server call
	 * is answering.
	 */
	public static final int REQUEST_CONFIRM_ORDER = 1124;
	public static final int REQUEST_SUBMIT_ORDER = 1125;
	public static final int REQUEST_ORDER_INFO = 1126;
	/**
	 * Intent extra keys read in initContent; ENTRY_SHOP is the entryType value that selects the
	 * confirm-order load path.
	 */
	public static final String EXTRA_GOODS_ID = "goodsId";
	public static final String EXTRA_ORDER_ID = "orderId";
	public static final String EXTRA_ENTRY_TYPE = "entryType";
	public static final String ENTRY_SHOP = "shop";
	public static final String EXTRA_ORDER_LIST = "orderList";

	public static final String TAG = CreateOrderActivity.class.getSimpleName();

	private LinearLayout addressLayout;
	private LinearLayout invoiceLayout;
	private LinearLayout alipayLayout;
	private LinearLayout wechatLayout;
	private LinearLayout privilegeLayout;
	private TextView addressText;
	private TextView nameText;
	private TextView priceText;
	private TextView invoiceText;
	private TextView hintText;
	private TextView totalPriceText;
	private TextView privilegeAttentionText;
	private TextView privilegeShareText;
	private SimpleDraweeView goodsImage;
	private EditText remarkEdit;
	private CheckBox wechatCheck;
	private CheckBox alipayCheck;
	private ImageButton buyButton;
	private WXPay wxPay;
	private AlipayHandler aliPayHandler;
	private FinishBroadcastReceiver finishReceiver;

	/**
	 * Starts empty, is overwritten field by field by copyAddress, and is replaced whole by the
	 * object EditAddressActivity returns; submitOrder needs its name, mobile, address and birthday
	 * to be non-empty.
	 */
	private InformationResultData address = new InformationResultData();
	/**
	 * Replaced in initContent by the intent extra, which getStringExtra returns as null when the
	 * extra is absent.
	 */
	private String goodsId = "1";
	/**
	 * Invoice text last returned by EditInvoiceActivity and passed back to it; an empty value
	 * makes the editor start on its no-invoice option.
	 */
	private String invoice = "";

	/**
	 * Body of the submit request, built up over the screen's life: the fill methods put use_coupon
	 * and invoice, the invoice editor changes invoice, and submitOrder adds remark, pay_type and
	 * goods_id or sn. Nothing is removed, so a later put overwrites an earlier one.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	// 4：微信支付，5：支付宝
	private int payType = 0;
	/**
	 * Empty or null for an order started from the shop; submitOrder then sends goods_id instead of
	 * sn.
	 */
	private String orderId = "";
	private String entryType = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_create_order;
	}

	@Override
	protected void initContent() {
		// The payment helpers are created before any request is made so onSuccess can use them;
		// the receiver registered here is unregistered in onDestroy.
		wxPay = new WXPay(this);
		aliPayHandler = new AlipayHandler(this);
		finishReceiver = new FinishBroadcastReceiver();
		finishReceiver.register();
		entryType = getIntent().getStringExtra(EXTRA_ENTRY_TYPE);
		goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
		orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
		setTitle(getString(R.string.order_title), true, false);
		addressLayout = (LinearLayout) findViewById(R.id.order_ll_address);
		invoiceLayout = (LinearLayout) findViewById(R.id.order_ll_invoice);
		alipayLayout = (LinearLayout) findViewById(R.id.order_ll_alipay);
		wechatLayout = (LinearLayout) findViewById(R.id.order_ll_wechatpay);
		privilegeLayout = (LinearLayout) findViewById(R.id.order_ll_privilege);
		addressText = (TextView) findViewById(R.id.order_tv_address);
		nameText = (TextView) findViewById(R.id.order_tv_name);
		priceText = (TextView) findViewById(R.id.order_tv_price);
		invoiceText = (TextView) findViewById(R.id.order_tv_invoice);
		hintText = (TextView) findViewById(R.id.order_tv_hint);
		totalPriceText = (TextView) findViewById(R.id.order_tv_total_price);
		privilegeAttentionText = (TextView) findViewById(R.id.order_tv_privilege_attention);
		privilegeShareText = (TextView) findViewById(R.id.order_tv_privilege_share);
		goodsImage = (SimpleDraweeView) findViewById(R.id.order_iv_detail);
		remarkEdit = (EditText) findViewById(R.id.order_et_remark);
		wechatCheck = (CheckBox) findViewById(R.id.order_cb_wechat);
		alipayCheck = (CheckBox) findViewById(R.id.order_cb_alipay);
		buyButton = (ImageButton) findViewById(R.id.order_ib_buy);
		buyButton.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		invoiceLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		// "shop" loads a confirm-order draft for goodsId, and any other value loads the existing
		// order named by orderId; onLoadingRetry repeats the same choice.
		if (entryType.equals(ENTRY_SHOP)) {
			onLoadStart();
		} else {
			requestOrderInfo(orderId);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}

	/**
	 * Shows the loading view and asks the server for the confirm-order data for goodsId; the reply
	 * arrives in onSuccess or onFail under REQUEST_CONFIRM_ORDER.
	 */
	private void onLoadStart() {
		showLoadingView();
		RestApiInterfaceFactory.newInstance()
				.createApiInterface(OrderRestful.class)
				.getConfirmOrder(getRequestParams(), goodsId,
						new BaseCallback<ConfirmOrderResultData>(
								REQUEST_CONFIRM_ORDER, this));
	}

	/**
	 * Same pattern as onLoadStart for an existing order; the reply is tagged REQUEST_ORDER_INFO.
	 */
	private void requestOrderInfo(String order) {
		showLoadingView();
		RestApiInterfaceFactory.newInstance()
				.createApiInterface(OrderRestful.class)
				.getOrderInfo(order, getRequestParams(),
						new BaseCallback<OrderInfoResultData>(
								REQUEST_ORDER_INFO, this));
	}

	/**
	 * Each case casts the result to the type its BaseCallback was created with, so a request code
	 * must stay paired with the matching result class.
	 */
	@Override
	public void onSuccess(final int requestCode, BaseRestfulResultData result) {
		switch (requestCode) {
		case REQUEST_CONFIRM_ORDER:
			fillConfirmOrder((ConfirmOrderResultData) result);
			break;
		case REQUEST_ORDER_INFO:
			fillOrderInfo((OrderInfoResultData) result);
			break;
		case REQUEST_SUBMIT_ORDER:
			hideProgress();
			OrderSubmitResultData data = (OrderSubmitResultData) result;
			// payType is set only by the payment rows in onClick, and the buy button submits only
			// for 4 or 5, so one of these two branches normally runs.
			if (payType == 4) {
				Log.i(TAG, "use wx pay");
				wxPay.pay2(data);
			} else if (payType == 5) {
				aliPayHandler.setListener(this);
				aliPayHandler.pay2(data);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the views for an existing order. The price and remark are set only when non-empty. The
	 * coupon section is hidden when canUseCoupon is "0" or when neither the follow flag nor the
	 * share flag is 1; otherwise only the row whose flag is not 1 is hidden. For example, follow 1
	 * and share 0 keeps the section and hides the share row.
	 */
	private void fillOrderInfo(OrderInfoResultData data) {
		showContent();
		nameText.setText(data.goodsName);
		if (!TextUtils.isEmpty(data.goodsPrice)) {
			priceText.setText("￥" + data.goodsPrice);
		}
		if (!TextUtils.isEmpty(data.userRemark)) {
			remarkEdit.setText(data.userRemark);
		}
		loadImage(data.goodsPic, goodsImage);

		hintText.setText(getString(R.string.order_hint2, data.userBabyMonths));
		params.put("use_coupon", data.canUseCoupon);
		// Each load resets invoice to 0, matching the no-invoice option the invoice editor starts
		// on while the invoice field is empty.
		params.put("invoice", 0);
		if (data.canUseCoupon.equals("0")) {
			privilegeLayout.setVisibility(View.GONE);
		}
		if (data.coupon.follow != 1 && data.coupon.share != 1) {
			privilegeLayout.setVisibility(View.GONE);
		} else if (data.coupon.follow != 1) {
			privilegeAttentionText.setVisibility(View.GONE);
		} else if (data.coupon.share != 1) {
			privilegeShareText.setVisibility(View.GONE);
		}
		copyAddress(data);
		showAddress(address);
		totalPriceText.setText("￥" + data.totalPrice);
	}

	/**
	 * Works like fillOrderInfo, but the hint comes from specialRemind and the coupon checks run
	 * only when goodsId ends in "1". For example, "21" goes through the checks and "12" hides the
	 * section outright.
	 */
	private void fillConfirmOrder(ConfirmOrderResultData data) {
		showContent();
		nameText.setText(data.goodsName);
		priceText.setText("￥" + data.goodsPrice);
		loadImage(data.goodsPic, goodsImage);
		hintText.setText(data.specialRemind);
		params.put("use_coupon", data.canUseCoupon);
		params.put("invoice", 0);
		if (!goodsId.endsWith("1")) {
			privilegeLayout.setVisibility(View.GONE);
		} else {
			// As in fillOrderInfo, a canUseCoupon of "0" hides the section.
			if (data.canUseCoupon.equals("0")) {
				privilegeLayout.setVisibility(View.GONE);
			}
			if (data.coupon.follow != 1 && data.coupon.share != 1) {
				privilegeLayout.setVisibility(View.GONE);
			} else if (data.coupon.follow != 1) {
				privilegeAttentionText.setVisibility(View.GONE);
			} else if (data.coupon.share != 1) {
				privilegeShareText.setVisibility(View.GONE);
			}

		}
		copyAddress(data);
		showAddress(address);
		totalPriceText.setText("￥" + data.totalPrice);
	}

	/**
	 * Both the progress dialog and the loading view are cleared. Only the two load requests show
	 * the error view, whose retry leads to onLoadingRetry; a failed submit just dismisses the
	 * progress dialog.
	 */
	@Override
	public void onFail(int requestCode, RestfulResultCallback.ErrorType type, int statusCode,
			String message) {
		showContent();
		hideProgress();
		switch (requestCode) {
		case REQUEST_CONFIRM_ORDER:
		case REQUEST_ORDER_INFO:
			showLoadingEmpty(getString(R.string.order_err_load), -1);
			break;
		}
	}

	@Override
	public void onLoadingRetry() {
		if (entryType.equals(ENTRY_SHOP)) {
			onLoadStart();
		} else {
			requestOrderInfo(orderId);
		}
	}

	/**
	 * Copies the same five fields as the OrderInfoResultData overload into the shared address;
	 * null data leaves the previous values in place.
	 */
	private void copyAddress(ConfirmOrderResultData data) {
		if (data != null) {
			address.name = data.userAddressName;
			address.mobile = data.userAddressPhone;
			address.zip = data.userAddressZip;
			address.birthday = data.userBabyBirthday;
			address.address = data.userAddress;
		}
	}

	private void copyAddress(OrderInfoResultData data) {
		if (data != null) {
			address.name = data.userAddressName;
			address.mobile = data.userAddressPhone;
			address.zip = data.userAddressZip;
			address.birthday = data.userBabyBirthday;
			address.address = data.userAddress;
		}
	}

	/**
	 * The address and invoice rows open their editors with the current values. The two payment
	 * rows act as a radio pair that sets payType. Buy checks the choice first: WeChat also needs
	 * wxPay.isAvailable(), and its analytics event is logged even when the app is missing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_ll_address:
			Intent addressIntent = new Intent(this, EditAddressActivity.class);
			addressIntent.putExtra(EditAddressActivity.EXTRA_ADDRESS, address);
			startActivityForResult(addressIntent, REQUEST_CONFIRM);
			break;
		case R.id.order_ll_invoice:
			Intent invoiceIntent = new Intent(this, EditInvoiceActivity.class);
			invoiceIntent
					.putExtra(EditInvoiceActivity.EXTRA_INVOICE, invoice);
			startActivityForResult(invoiceIntent, REQUEST_SUBMIT);
			break;
		case R.id.order_ll_wechatpay:
			if (!wechatCheck.isChecked()) {
				wechatCheck.setChecked(true);
				alipayCheck.setChecked(false);
				payType = 4;
			}
			break;
		case R.id.order_ll_alipay:
			if (!alipayCheck.isChecked()) {
				alipayCheck.setChecked(true);
				wechatCheck.setChecked(false);
				payType = 5;
			}
			break;
		case R.id.order_ib_buy:
			if (payType == 5) {
				submitOrder(payType);
				MobclickAgent.onEvent(CreateOrderActivity.this,
						"PaymentAliPayClick");
			} else if (payType == 4) {
				if (wxPay.isAvailable()) {
					submitOrder(payType);
				} else {
					ToastUtils.show(this, R.string.order_err_wxapp_installed);
				}
				MobclickAgent.onEvent(CreateOrderActivity.this,
						"PaymentWeixinPayClick");
			} else {
				ToastUtils.show(this, R.string.order_err_unselect_pay);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Results are handled only on RESULT_OK. A new address replaces the field whole, and the
	 * hint's month count is recomputed from its birthday; dashes are stripped so a yyyy-MM-dd
	 * value becomes the yyyyMMdd form parseCompactDate reads.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CONFIRM:
				address = (InformationResultData) data
						.getSerializableExtra("address");
				showAddress(address);
				hintText.setText(getString(R.string.order_hint2,
						String.valueOf(DateUtil.monthsBetween(DateUtil.parseCompactDate(
								address.birthday.replace("-", "")), new Date()))));
				break;
			case REQUEST_SUBMIT:
				invoice = data.getStringExtra(EditInvoiceActivity.EXTRA_INVOICE);
				invoiceText.setText(invoice);
				// "不开发票" sets invoice to 0. For any other text, the second put replaces the 1, so
				// the invoice entry ends up holding the invoice text itself.
				if (invoice.equals("不开发票")) {
					params.put("invoice", 0);
				} else {
					params.put("invoice", 1);
					params.put("invoice", invoice);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * payChannelId is 4 or 5 as chosen in onClick. An incomplete address stops the submit with a
	 * toast before any progress is shown. Otherwise the remaining params are added and posted, and
	 * the reply comes back in onSuccess under REQUEST_SUBMIT_ORDER.
	 */
	private void submitOrder(int payChannelId) {
		if (!isAddressComplete(address)) {
			ToastUtils.show(this, R.string.order_err_address);
			return;
		}
		showProgress(ResourceUtils
				.getString2(this, R.string.submit_order));
		params.put("remark", InputMethodUtils.getText(remarkEdit));
		params.put("pay_type", payChannelId);
		// An order from the shop has no orderId yet, so goods_id identifies it; an existing order
		// is identified by sn.
		if (TextUtils.isEmpty(orderId)) {
			params.put("goods_id", goodsId);
		} else {
			params.put("sn", orderId);
		}
		RestApiInterfaceFactory
				.newInstance()
				.createApiInterface(OrderRestful.class)
				.submitOrder(getRequestParams(), params,
						new BaseCallback<OrderSubmitResultData>(
								REQUEST_SUBMIT_ORDER, this));
	}

	/**
	 * Email and zip are not required here.
	 */
	private boolean isAddressComplete(InformationResultData address) {
		return !TextUtils.isEmpty(address.name)
				&& !TextUtils.isEmpty(address.mobile)
				&& !TextUtils.isEmpty(address.address)
				&& !TextUtils.isEmpty(address.birthday);
	}

	/**
	 * 显示地址栏
	 */
	private void showAddress(InformationResultData address) {
		// Name and mobile go on the first line, separated by three spaces, and the address goes on
		// the second; StringBuffer appends a null field as the text "null".
		StringBuffer sb = new StringBuffer().append(address.name).append("   ")
				.append(address.mobile).append("\n").append(address.address);
		addressText.setText(sb.toString());
	}

	/**
	 * The status only chooses the log message: "9000" logs success, "8000" logs pending, and
	 * anything else logs failure. In every case the screen opens MyOrdersInfoActivity and
	 * finishes.
	 */
	@Override
	public void onPayResult(String result) {
		Log.i(TAG, "AlipayCallback>" + result);
		PayResultParser alipay = new PayResultParser(result);
		String resultStatus = alipay.resultStatus;
		if (TextUtils.equals(resultStatus, "9000")) {
			Log.i(TAG, "支付成功");
		} else if (TextUtils.equals(resultStatus, "8000")) {
			Log.i(TAG, "支付结果确认中");
		} else {
			Log.i(TAG, "支付失败");
		}
		Intent intent = new Intent(this, MyOrdersInfoActivity.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * An inner (non-static) class, so register() and finish() act on the enclosing activity; any
	 * broadcast with action "finishActivity" closes this screen.
	 */
	public class FinishBroadcastReceiver extends BroadcastReceiver {
		public static final String ACTION_FINISH = "finishActivity";

		public void register() {
			IntentFilter filter = new IntentFilter(ACTION_FINISH);
			registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

}
