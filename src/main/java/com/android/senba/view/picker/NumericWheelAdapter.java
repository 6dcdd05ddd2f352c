package com.android.senba.view.picker;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {
	
	/** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;

    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;

    // Values
    private int minValue;
    private int maxValue;
    
    // format
    private String format;

	/**
     * Default constructor
     */
    public NumericWheelAdapter() {
        // Defaults give the ten digits 0 to 9.
        this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    /**
     * Constructor
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
	}

	@Override
	public int getItemsCount() {
		// Both bounds are included, so 0..9 gives 10; maxValue below minValue gives zero or a
		// negative count.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		 // Measures the digits of the larger magnitude and adds one for a minus sign; for example,
		 // -15..9 gives 3 for "-15".
		 int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
	     int maxLen = Integer.toString(max).length();
	     if (minValue < 0) {
	         maxLen++;
	     }
	     return maxLen;
	}

}
