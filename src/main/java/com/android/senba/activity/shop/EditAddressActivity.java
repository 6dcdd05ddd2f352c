/*
 * Edits the shipping and baby details used by the order screen. It splits the incoming address
 * object into form fields, validates the edited fields, posts them to the server, and returns the
 * new object as the "address" result. Birthday and area are picked in separate activities started
 * for result, and their strings are written straight into the text views. Dates are shown as
 * yyyy-MM-dd but stored as yyyyMMdd, and the stored address joins area and detail with
 * underscores.
 */
package com.android.senba.activity.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.usercenter.EditBabyBirthDayActivity;
import com.android.senba.activity.usercenter.EditUserLocationActivity;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.restful.OrderRestful;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.InformationResultData;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.ToastUtils;
import com.android.senbalib.util.InputMethodUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑地址类
 * 
 */
public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener {

	public static final int REQUEST_BIRTHDAY = 1024;
	public static final int REQUEST_LOCATION = 1025;
	public static final String EXTRA_ADDRESS = "address";

	private LinearLayout birthdayLayout;
	private LinearLayout areaLayout;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private EditText postcodeEdit;
	private TextView birthdayText;
	private TextView areaText;
	private Button saveButton;

	/**
	 * Holds the incoming object, or an empty one; it is replaced by the validated copy only when
	 * checkInput passes, so onSuccess returns exactly what was submitted.
	 */
	private InformationResultData address;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_address;
	}

	@Override
	protected void initContent() {
		address = (InformationResultData) getIntent().getSerializableExtra(
				EXTRA_ADDRESS);
		if (address == null) {
			address = new InformationResultData();
		}
		setTitle(getString(R.string.address_title), true, false);
		birthdayLayout = (LinearLayout) findViewById(R.id.address_ll_brithday);
		areaLayout = (LinearLayout) findViewById(R.id.address_ll_area);
		nameEdit = (EditText) findViewById(R.id.address_et_name);
		phoneEdit = (EditText) findViewById(R.id.address_et_phone);
		addressEdit = (EditText) findViewById(R.id.address_et_address);
		postcodeEdit = (EditText) findViewById(R.id.address_et_postcode);
		birthdayText = (TextView) findViewById(R.id.address_tv_brithday);
		areaText = (TextView) findViewById(R.id.address_tv_area);
		saveButton = (Button) findViewById(R.id.address_btn_save);
		birthdayLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		showAddress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_ll_brithday:
			Intent birthIntent = new Intent(this,
					EditBabyBirthDayActivity.class);
			birthIntent.putExtra("birthday",
					InputMethodUtils.getText(birthdayText));
			startActivityForResult(birthIntent, REQUEST_BIRTHDAY);
			break;
		case R.id.address_ll_area:
			Intent locationIntent = new Intent(this,
					EditUserLocationActivity.class);
			locationIntent.putExtra("location",
					InputMethodUtils.getText(areaText));
			startActivityForResult(locationIntent, REQUEST_LOCATION);
			break;
		case R.id.address_btn_save:
			if (checkInput()) {
				// The progress shown here is hidden again in onSuccess or onFail.
				showProgress("保存地址中...");
				submitAddress();
			}
			break;
		default:
			break;
		}
	}

	private void showAddress() {
		if (address != null) {
			nameEdit.setText(address.name);
			phoneEdit.setText(address.mobile);
			birthdayText.setText(BabyUtils.reformatDate(address.birthday,
					"yyyyMMdd", "yyyy-MM-dd"));
			String areaAddress = address.address;
			// Stored address is "area_detail", split on the last underscore; a value without "_"
			// is shown as detail only.
			if (!TextUtils.isEmpty(areaAddress)) {
				// 地址格式：地区_详细地址
				int sep = areaAddress.lastIndexOf("_");
				// For example, "A_B_C" gives area "A_B" and detail "C"; "C" alone gives sep -1, an
				// empty area and the whole string as detail.
				String area = sep < 0 ? "" : areaAddress.substring(0, sep);
				String fullArea = areaAddress.substring(
						sep + 1,
						areaAddress.length());
				areaText.setText(area);
				addressEdit.setText(fullArea);
			}
			postcodeEdit.setText(address.zip);
		}
	}

	/**
	 * Builds a fresh object from the form and checks, in order, name, mobile (at least 11
	 * characters), birthday, address and zip. The first failure shows a toast and returns false
	 * without touching this.address.
	 */
	private boolean checkInput() {
		InformationResultData address = new InformationResultData();
		address.name = InputMethodUtils.getText(nameEdit);
		address.mobile = InputMethodUtils.getText(phoneEdit);
		address.birthday = BabyUtils.reformatDate(InputMethodUtils.getText(birthdayText),
				"yyyy-MM-dd", "yyyyMMdd");
		// Dashes in the area become underscores before "_" and the detail are appended, so "X-Y"
		// and "Z" give "X_Y_Z". An empty area leaves a leading "_" and an empty detail a trailing
		// one, and both are rejected below.
		address.address = InputMethodUtils.getText(areaText).replace("-", "_") + "_"
				+ InputMethodUtils.getText(addressEdit);
		address.zip = InputMethodUtils.getText(postcodeEdit);
		if (TextUtils.isEmpty(address.name)) {
			ToastUtils.show(this, R.string.address_err_name);
			return false;
		} else if (address.mobile.length() < 11) {
			ToastUtils.show(this, R.string.address_err_phone);
			return false;
		} else if (TextUtils.isEmpty(address.birthday)) {
			ToastUtils.show(this, R.string.address_err_brithday);
			return false;
		} else if (address.address.startsWith("_")
				|| address.address.endsWith("_")) {
			ToastUtils.show(this, R.string.address_err_address);
			return false;
		} else if (address.zip.length() == 0 || address.zip.length() == 6) {
			this.address = address;
			return true;
		} else {
			ToastUtils.show(this, R.string.address_err_postcode);
			return false;
		}
	}

	private void submitAddress() {
		RestApiInterfaceFactory.newInstance()
				.createApiInterface(OrderRestful.class)
				.perfectInformation(getRequestParams(), toParams(address),
						new NoDataCallBack(this));
	}

	/**
	 * The email entry comes from the passed object; checkInput's fresh object never sets it.
	 */
	private Map<String, String> toParams(InformationResultData address) {
		Map<String, String> params = new HashMap<String, String>();
		if (address != null) {
			params.put("name", address.name);
			params.put("address", address.address);
			params.put("mobile", address.mobile);
			params.put("birthday", address.birthday);
			params.put("email", address.email);
			params.put("zip", address.zip);
		}
		return params;
	}

	/**
	 * Any success returns the submitted address under "address", the key CreateOrderActivity
	 * reads.
	 */
	@Override
	public void onSuccess(int requestCode, BaseRestfulResultData result) {
		hideProgress();
		Intent intent = new Intent();
		intent.putExtra("address", address);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onFail(int requestCode, RestfulResultCallback.ErrorType type, int statusCode,
			String message) {
		hideProgress();
		ToastUtils.show(this, R.string.address_fail);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_BIRTHDAY:
				String birthday = data
						.getStringExtra("birthday");
				// The returned birthday is shown as given; checkInput later reformats this text
				// from yyyy-MM-dd.
				birthdayText.setText(birthday);
				break;
			case REQUEST_LOCATION:
				String location = data
						.getStringExtra("location");
				areaText.setText(location);
				break;
			default:
				break;
			}
		}
	}

}
