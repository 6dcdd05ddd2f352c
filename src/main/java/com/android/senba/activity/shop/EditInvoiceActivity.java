/*
 * Lets the user choose no invoice, a personal invoice or a company invoice with a title, and
 * returns the choice as one string: "不开发票", "个人" or the company name. restoreSelection maps an
 * incoming string back onto the radio buttons. onCheckedChanged keeps the buttons consistent by
 * hand and enables the type choices only while the detail option is checked.
 */
package com.android.senba.activity.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.util.ToastUtils;
import com.android.senbalib.util.InputMethodUtils;

/**
 * 编辑发票信息类
 * 
 */
public class EditInvoiceActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static final String EXTRA_INVOICE = "invoice";

	private RadioButton normalRadio;
	private RadioButton noInvoiceRadio;
	private RadioButton detailRadio;
	private RadioButton personRadio;
	private RadioButton companyRadio;
	private EditText companyEdit;
	private Button okButton;
	private TextView typeText;

	/**
	 * The string CreateOrderActivity passed in; it may be empty when nothing has been chosen yet.
	 */
	private String invoiceValue = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_invoice;
	}

	@Override
	protected void initContent() {
		invoiceValue = getIntent().getStringExtra(EXTRA_INVOICE);
		setTitle(getString(R.string.invoice_title), true, false);
		noInvoiceRadio = (RadioButton) findViewById(R.id.invoice_rb_uninvoice);
		detailRadio = (RadioButton) findViewById(R.id.invoice_rb_detail);
		personRadio = (RadioButton) findViewById(R.id.invoice_rb_person);
		companyRadio = (RadioButton) findViewById(R.id.invoice_rb_company);
		normalRadio = (RadioButton) findViewById(R.id.invoice_rb_nomal);
		typeText = (TextView) findViewById(R.id.invoice_tv_type);
		companyEdit = (EditText) findViewById(R.id.invoice_et_company);
		okButton = (Button) findViewById(R.id.invoice_btn_ok);
		noInvoiceRadio.setOnCheckedChangeListener(this);
		detailRadio.setOnCheckedChangeListener(this);
		personRadio.setOnCheckedChangeListener(this);
		companyRadio.setOnCheckedChangeListener(this);
		okButton.setOnClickListener(this);
		// Runs after the listeners are attached, so restoring a choice also fires
		// onCheckedChanged, which enables the type buttons and shows or hides the company field.
		restoreSelection(invoiceValue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invoice_btn_ok:
			// Only a company invoice needs a title; an empty title keeps the screen open.
			if (detailRadio.isChecked() && companyRadio.isChecked()
					&& TextUtils.isEmpty(InputMethodUtils.getText(companyEdit))) {
				ToastUtils.show(this, R.string.invoice_company_err);
			} else {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_INVOICE, getInvoiceValue());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Empty or "不开发票" selects no invoice, "个人" selects a personal invoice, and any other text is
	 * treated as a company title and placed in the edit field.
	 */
	public void restoreSelection(String invoiceValue) {
		if (TextUtils.isEmpty(invoiceValue)) {
			noInvoiceRadio.setChecked(true);
		} else if (invoiceValue.equals("不开发票")) {
			noInvoiceRadio.setChecked(true);
		} else {
			detailRadio.setChecked(true);
			if (invoiceValue.equals("个人")) {
				personRadio.setChecked(true);
			} else {
				companyRadio.setChecked(true);
				companyEdit.setText(invoiceValue);
			}
		}
	}

	private String getInvoiceValue() {
		if (detailRadio.isChecked()) {
			if (companyRadio.isChecked()) {
				return InputMethodUtils.getText(companyEdit);
			} else {
				return "个人";
			}
		} else {
			return "不开发票";
		}

	}

	/**
	 * Enabling unchecks no invoice and shows the company field if company is chosen; disabling
	 * unchecks detail and hides the field. Either way, personal becomes the default type when
	 * neither type is checked, and getInvoiceValue ignores that default while detail is unchecked.
	 */
	private void setInvoiceEnabled(boolean enabled) {
		if (enabled) {
			noInvoiceRadio.setChecked(false);
			normalRadio.setChecked(true);
			if (companyRadio.isChecked()) {
				companyEdit.setVisibility(View.VISIBLE);
			}
		} else {
			detailRadio.setChecked(false);
			companyEdit.setVisibility(View.INVISIBLE);
		}
		normalRadio.setEnabled(enabled);
		personRadio.setEnabled(enabled);
		companyRadio.setEnabled(enabled);
		if (!personRadio.isChecked() && !companyRadio.isChecked()) {
			personRadio.setChecked(true);
		}
	}

	/**
	 * The buttons are kept exclusive here rather than by a group: each check event unchecks its
	 * counterpart and updates the field and label.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.invoice_rb_uninvoice:
			if (isChecked) {
				setInvoiceEnabled(false);
			}
			break;
		case R.id.invoice_rb_detail:
			if (isChecked) {
				setInvoiceEnabled(true);
			}
			break;
		case R.id.invoice_rb_person:
			if (isChecked) {
				companyRadio.setChecked(false);
				companyEdit.setVisibility(View.INVISIBLE);
				typeText.setText(R.string.invoice_person);
			}
			break;
		case R.id.invoice_rb_company:
			if (isChecked) {
				personRadio.setChecked(false);
				companyEdit.setVisibility(View.VISIBLE);
				typeText.setText(R.string.invoice_company);
			}
			break;
		default:
			break;
		}
	}

}
