/*
 * Keeps an EditText's text at or under a maximum length by cutting off the excess after each edit.
 * Depending on which constructor built it, it either shows a toast or updates a counter view.
 */
package com.android.senba.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 限制EditText中输入内容的长度
 * 
 */
public class LengthLimitWatcher implements TextWatcher {

	private Context context;
	private TextView counterView;
	private boolean showToast;
	private String toastMessage;
	private EditText editText;
	private int maxLength;

	public LengthLimitWatcher(EditText editText, int maxLength,
			String toastMessage, Context context) {
		super();
		this.editText = editText;
		this.maxLength = maxLength;
		this.toastMessage = toastMessage;
		this.context = context;
		showToast = true;
	}

	public LengthLimitWatcher(EditText editText, int maxLength,
			Context context, TextView counterView) {
		super();
		this.editText = editText;
		this.maxLength = maxLength;
		this.context = context;
		showToast = false;
		this.counterView = counterView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads from the watched EditText rather than from s, so the watcher must be attached to
		// that same field.
		String editable = editText.getText().toString();
		if (counterView != null) {
			counterView.setText("" + editable.length());
		}
		if (maxLength < editable.length()) {
			// setText calls this method again; that pass finds exactly maxLength characters, so it
			// only updates the counter. Pasting 15 characters with maxLength 10 shows 15, cuts to
			// 10, then shows 10.
			editText.setText(editable.substring(0, maxLength));
			// Puts the cursor at the end of the shortened text.
			editText.setSelection(maxLength);
			if (showToast) {
				Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT)
						.show();
			}
		}
		System.gc();
	}

}
