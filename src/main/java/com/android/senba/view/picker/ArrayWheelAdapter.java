package com.android.senba.view.picker;

/**
 * Wheel adapter backed by an array of items
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	
	// items
    private T items[];
    // max length
    private int maxLength;

	/**
     * Constructor
     * 
     * @param items the items
     * @param maxLength the maximum item length
     */
    public ArrayWheelAdapter(T items[], int maxLength) {
        // maxLength is stored exactly as given; NO_INDEX (-1) marks it as unknown.
        this.items = items;
        this.maxLength = maxLength;
    }

    /**
     * Constructor
     * 
     * @param items the items
     */
    public ArrayWheelAdapter(T items[]) {
        this(items, NO_INDEX);
    }

    
    public static final int NO_INDEX = -1;
    
	@Override
	public String getItem(int index) {
		// Out-of-range indexes return null rather than throwing, as WheelAdapter allows.
		if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
	}

	@Override
	public int getItemsCount() {
		 return items.length;
	}

	@Override
	public int getMaximumLength() {
		 return maxLength;
	}

}
