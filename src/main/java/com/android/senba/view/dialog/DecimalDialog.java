/*
 * Picker dialog for a decimal value built from two wheels in one layout. An inner VaccineDialog
 * drives the integer wheel and this class drives the decimal wheel. Both share contentView, so
 * they find the same title view. The inner picker reports its changes through onValueChanged, and
 * the title shows the prefix, the integer, a dot, the decimal and the suffix.
 */
package com.android.senba.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.android.senba.R;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.picker.ArrayWheelAdapter;
import com.android.senba.view.picker.WheelView;

/**
 * 小数的弹出窗口
 */
public class DecimalDialog extends BaseAnalysisDialog<DecimalDialog> implements BaseAnalysisDialog.OnValueChangedListener {
    private WheelView wheelView;
    private String[] values;
    private String selected = "";

    private VaccineDialog integerPicker;

    public DecimalDialog(Context context,int layoutId) {
        super(context,layoutId);
        super.setSelf(this);
        // The inner picker is built at once on the shared view, binding its own click listeners
        // and loading default data. When this dialog's build runs later, bindViews rebinds the
        // shared buttons to this dialog.
        integerPicker=new VaccineDialog(getContext()).setCustomView(contentView).build();
        integerPicker.setValueChangedListener(this);
    }

    @Override
    public void initViews() {
        integerPicker.initViews();
        wheelView = (WheelView) contentView.findViewById(R.id.wv_decimal);
        wheelView.setCyclic(true);
        wheelView.addChangingListener(this);
        setAnalysisText(R.string.wheel_dialog_analysis);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int currentItem = wheel.getCurrentItem();
        if (wheel == wheelView) {
            selected = values[currentItem];
        }
        updateTitle();
    }

    @Override
    public void loadData() {
        integerPicker.setValue(value);
        integerPicker.setDataArrayRes(dataArrayRes);
        integerPicker.loadData();
        loadDecimalData();
        // Must come after the inner loadData, whose updateTitle writes its fixed title into the
        // same view.
        updateTitle();
    }

    private void loadDecimalData() {
        values = ResourceUtils.getStringArray2(getContext(), decimalArrayRes);
        if (values == null) {
            values = new String[]{""};
        }
        wheelView.setAdapter(new ArrayWheelAdapter<String>(values, values.length));
        if (!TextUtils.isEmpty(subCategory)) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(subCategory)) {
                    wheelView.setCurrentItem(i);
                    selected = values[i];
                }
            }
        }
        // When no item matched subCategory, the item at index 5 becomes the default selection.
        if (TextUtils.isEmpty(selected)) {
            selected = values[5];
            wheelView.setCurrentItem(5);
        }
    }

    @Override
    public void updateTitle() {
        titleView.setText(getContext().getResources().getString(R.string.wheel_dialog_title, prefix, getResultText().toString(), suffix));
    }

    @Override
    public StringBuffer getResultText() {
        // For example, an integer selection of "45" and a decimal of "3" give "45.3".
        return new StringBuffer().append(integerPicker.getSelected()).append(".").append(selected);
    }

    @Override
    public void onValueChanged() {
        updateTitle();
    }
}
