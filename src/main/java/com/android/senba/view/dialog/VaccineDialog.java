/*
 * Single-wheel picker dialog. loadWheelData fills the wheel from dataArrayRes and selects the
 * entry equal to category, and getResultText returns that selection. A wheel change updates
 * selected, then notifies the value-changed listener if one is set, or otherwise refreshes the
 * fixed title. DecimalDialog also uses it as its integer wheel, through the single-argument
 * constructor and setCustomView.
 */
package com.android.senba.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.android.senba.R;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.picker.ArrayWheelAdapter;
import com.android.senba.view.picker.WheelView;

/**
 * 单列选择的弹出窗口
 */
public class VaccineDialog extends BaseAnalysisDialog<VaccineDialog> {
    protected WheelView wheelView;
    protected String[] values;
    protected String selected="";
    private OnValueChangedListener valueChangedListener;

    /**
     * Leaves contentView unset; callers supply it with setCustomView before build.
     */
    public VaccineDialog(Context context) {
        super(context);
        super.setSelf(this);
    }

    public VaccineDialog(Context context,int layoutId) {
        super(context,layoutId);
        super.setSelf(this);
    }

    public void setValueChangedListener(OnValueChangedListener listener) {
        this.valueChangedListener = listener;
    }

    @Override
    public void initViews() {
        wheelView = (WheelView) contentView.findViewById(R.id.wv_integer);
        wheelView.setCyclic(true);
        wheelView.addChangingListener(this);
        setAnalysisText(R.string.record);
    }

    @Override
    public void loadData() {
        loadWheelData();
        updateTitle();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int currentItem = wheel.getCurrentItem();
        if (wheel == wheelView) {
            selected = values[currentItem];
        }
        // A listener takes over the title update, so an enclosing dialog can redraw its own
        // combined title.
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged();
        } else {
            updateTitle();
        }
    }

    /**
     * 加载选项数据并选中当前值
     */
    private void loadWheelData() {
        values = ResourceUtils.getStringArray2(getContext(), dataArrayRes);
        if (values == null) {
            values = new String[]{""};
        }
        wheelView.setAdapter(new ArrayWheelAdapter<String>(values, values.length));
        if(!TextUtils.isEmpty(category)){
            for (int i = 0; i < values.length; i++) {
                // The loop does not stop at a match, so with duplicate entries the last match is
                // selected.
                if (values[i].equals(category)) {
                    wheelView.setCurrentItem(i);
                    selected = values[i];
                }
            }
        }
        // If nothing matched, or category was empty, the item at index 5 becomes the default.
        if (TextUtils.isEmpty(selected)) {
            selected = values[5];
            wheelView.setCurrentItem(5);
        }
    }

    @Override
    public void updateTitle() {
        titleView.setText("疫苗");
    }

    @Override
    public StringBuffer getResultText() {
        return new StringBuffer(selected);
    }

    public String getSelected() {
        return selected;
    }
}
