/*
 * Single-wheel picker dialog that loads its entries from the integer array resource and preselects
 * the parsed default value, or the sixth entry when there is no default. It returns the current
 * entry as its result. Each constructor registers the dialog as the target, so the inherited
 * chained setters return it. A wheel change updates mCurrentInteger and then notifies the external
 * change listener if one is set, or otherwise refreshes the title.
 */
package com.android.senba.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.android.senba.R;
import com.android.senba.util.ResourceUtils;
import com.android.senba.view.picker.ArrayWheelAdapter;
import com.android.senba.view.picker.WheelView;

public class OneWheelDialog extends BaseWheelDialog<OneWheelDialog> {



    protected WheelView mIntegerWheelView;
    protected String[] mIntegerResouces;

    protected String mCurrentInteger = "";

    private OnOneWheelChangeListener mOneWheelChangeListener;

    public OneWheelDialog(Context context) {
        super(context);
        super.setTarget(this);
    }
    public OneWheelDialog(Context context,int layoutResourceId){
        super(context,layoutResourceId);
        super.setTarget(this);
    }
    public void setOneWheelChangeListener (OnOneWheelChangeListener listener) {
        mOneWheelChangeListener = listener;
    }

    @Override
    public void initView() {
       // A cyclic wheel wraps from its last entry to its first; registering this dialog routes
       // every change to onChanged.
       mIntegerWheelView = (WheelView) mView.findViewById(R.id.wv_integer);
            mIntegerWheelView.setCyclic(true);
            mIntegerWheelView.addChangingListener(this);
        setRightTextViewText(R.string.record);

    }

    @Override
    public void initData() {
        //加载数据
        getIntegerResources();
        updateTitleView();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reads the wheel's current item rather than newValue when indexing the resource array.
        int pos = wheel.getCurrentItem();
        if (wheel == mIntegerWheelView) {
            mCurrentInteger = mIntegerResouces[pos];
        }

        // A registered change listener takes the place of the title refresh.
        if (mOneWheelChangeListener != null) {
            mOneWheelChangeListener.notifyOneWheelChange();
        } else {
            updateTitleView();
        }
    }
    /**
     * 获取整数部分资源数据
     */
    private void getIntegerResources(){

        mIntegerResouces = ResourceUtils.getStringArray2(getContext(), mIntegerResourceId);
        // A missing array becomes one empty entry, so the adapter and the index lookups always
        // have an array.
        if(mIntegerResouces==null){
            mIntegerResouces = new String[]{""};

        }
            mIntegerWheelView.setAdapter(new ArrayWheelAdapter<String>(mIntegerResouces, mIntegerResouces.length));

            if (!TextUtils.isEmpty(mFirstOptionOldValue)) {
                // The loop has no break, so when entries repeat, the last match wins.
                for (int i = 0; i < mIntegerResouces.length; i++) {
                    if (mIntegerResouces[i].equals(mFirstOptionOldValue)) {
                        mIntegerWheelView.setCurrentItem(i);
                        mCurrentInteger =  mIntegerResouces[i];
                    }
                }
            }
            // The fallback to index 5 applies only with more than five entries; with fewer, the
            // value stays empty.
            if (TextUtils.isEmpty(mCurrentInteger) && mIntegerResouces.length > 5) {

                mCurrentInteger = mIntegerResouces[5];
                mIntegerWheelView.setCurrentItem(5);

            }

    }

    @Override
    public void updateTitleView() {
            // The title is this fixed text; mTitleName is not used here.
            mTitleTextView.setText("疫苗");

    }

    @Override
    public StringBuffer getSelectStringBuffer(){

            // Returns the bare entry text, with no unit or decimal part appended.
            return new StringBuffer(mCurrentInteger);

    }
    public String getCurrentInteger(){
        return mCurrentInteger;
    }
}
