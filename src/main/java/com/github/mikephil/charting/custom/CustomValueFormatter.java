/*
 * Plugs into the charting library's ValueFormatter interface, which turns float values into
 * strings.
 */
package com.github.mikephil.charting.custom;

import com.github.mikephil.charting.utils.ValueFormatter;

public class CustomValueFormatter implements ValueFormatter {

	public CustomValueFormatter(int digits) {
	}

	@Override
	public String getFormattedValue(float value) {
		return null;
	}

}
