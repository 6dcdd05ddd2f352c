/*
 * Base for picker dialogs built with a self-typed fluent API. Each setter stores a value and
 * returns the subclass instance given to setSelf, so a subclass must call setSelf in its
 * constructor or the setters return null. Callers chain setters and finish with build, which binds
 * the shared title, the analysis text and the buttons, then lets the subclass set up its wheels
 * and load its data. Confirm passes the subclass result text to the listener. The analysis link
 * logs an analytics event and opens the analysis screen for the chosen type.
 */
package com.android.senba.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.model.BabyDiraryDataEnum;
import com.android.senba.util.AccountUtils;
import com.android.senba.util.AppPreferences;
import com.android.senba.view.picker.OnWheelChangedListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAnalysisDialog<T> extends Dialog implements View.OnClickListener, OnWheelChangedListener {
    protected OnConfirmListener confirmListener;
    protected T self;
    protected View contentView;
    protected TextView titleView;

    private TextView analysisView;
    //分析类型
    private BabyDiraryDataEnum analysisType;
    //确定取消
    private Button sureButton, cancelButton;
    //头围身高体重字符串数组
    protected int dataArrayRes = R.array.data_touwei;
    //头围身高体重小数数组
    protected int decimalArrayRes = R.array.data_decimal;
    /**
     * Filled in by setValue: category is the part before the dot and subCategory the part after
     * it.
     */
    protected String category, subCategory;
    protected String prefix = "", suffix = "";
    protected String value = "";

    /**
     * This constructor leaves contentView null, so a view must be supplied through setCustomView
     * before build binds views from it.
     */
    public BaseAnalysisDialog(Context context) {
        super(context);
    }

    public BaseAnalysisDialog(Context context, int layoutId) {
        super(context, R.style.custom_dialog_theme);
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
    }

    /**
     * Only stores the view; unlike the layout constructor, it does not call setContentView.
     */
    public T setCustomView(View contentView) {
        this.contentView = contentView;
        return self;
    }

    public void setSelf(T self) {
        this.self = self;
    }

    public T setPrefix(String prefix) {
        this.prefix = prefix;
        return self;
    }

    public T setSuffix(String suffix) {
        this.suffix = suffix;
        return self;
    }

    /**
     * 设定最后确定回调
     *
     * @param confirmListener
     * @return
     */
    public T setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return self;
    }

    /**
     * 设定选项数据
     *
     * @param dataArrayRes
     * @return
     */
    public T setDataArrayRes(int dataArrayRes) {
        this.dataArrayRes = dataArrayRes;
        return self;
    }

    /**
     * 设定分析类型 此方法影响分析按钮的跳转
     *
     * @param analysisType
     * @return
     */
    public T setAnalysisType(BabyDiraryDataEnum analysisType) {
        this.analysisType = analysisType;
        return self;
    }

    /**
     * 设定小数数据
     *
     * @param decimalArrayRes
     * @return
     */
    public T setDecimalArrayRes(int decimalArrayRes) {
        this.decimalArrayRes = decimalArrayRes;
        return self;
    }

    /**
     * Splits on the literal dot. "45.3" gives category "45" and subCategory "3"; "45" gives
     * category "45" alone. An empty half leaves its old field untouched. "45." splits into a
     * single part, so neither field is set.
     */
    public T setValue(String value) {
        this.value = value;
        if (!TextUtils.isEmpty(value)) {
            if (value.contains(".")) {
                String[] values = value.split("\\u002E");
                if (values == null || values.length < 2) {
                    return self;
                }
                if (!TextUtils.isEmpty(values[0])) {
                    category = values[0];
                }
                if (!TextUtils.isEmpty(values[1])) {
                    subCategory = values[1].substring(0, values[1].length());
                }
            } else {
                this.category=value;
            }
        }
        return self;
    }

    /**
     * The order matters: bindViews must run first, because loadData in a subclass writes to the
     * title and wheel views that bindViews and initViews look up.
     */
    public T build() {
        bindViews();
        loadData();
        return self;
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        analysisView = (TextView) contentView.findViewById(R.id.tv_analysis);
        sureButton = (Button) contentView.findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        analysisView.setOnClickListener(this);

        // Runs after the shared views are found, so subclasses can already use titleView and
        // analysisView here.
        initViews();
    }

    public abstract void initViews();

    public abstract void loadData();

    protected void setAnalysisText(int resId) {
        analysisView.setText(resId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // When no confirm listener is set, the dialog stays open.
                if (confirmListener != null) {
                    confirmListener.onConfirm(getResultText().toString());
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.tv_analysis:
                //打开分析界面
                if (analysisType != null) {
                    openAnalysis();
                }
                break;
        }
    }

    /**
     * 直接打开分析
     */
    private void openAnalysis() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fromView", "AnalysisEdit");
        MobclickAgent.onEvent(getContext(), getAnalysisEventName(analysisType), params);
        // Without stored baby info, the user is first sent to complete it, with the analysis
        // activity passed along. Otherwise the analysis screen opens directly.
        if (!AppPreferences.hasBabyInfo(getContext())) {
            AccountUtils.navigateToCompleteInfo(getContext(), BabyDiraryDataEnum.getAnalysisActivity(analysisType.getTypeId()), null);
        } else {
            getContext().startActivity(new Intent(getContext(), BabyDiraryDataEnum.getAnalysisActivity(analysisType.getTypeId())));
        }
        dismiss();
    }

    /**
     * Maps the three measurement types to analytics event names; any other type yields an empty
     * name.
     */
    private String getAnalysisEventName(BabyDiraryDataEnum analysisType) {
        String eventName = "";
        switch (analysisType) {
            case T_WEIGHT:
                eventName = "BabyDiaryAnalysisWeightClick";
                break;
            case T_HEIGHT:
                eventName = "BabyDiaryAnalysisHeightClick";
                break;
            case T_TOUWEI:
                eventName = "BabyDiaryAnalysisHeadSizeClick";
                break;
        }
        return eventName;
    }

    public abstract void updateTitle();

    public abstract StringBuffer getResultText();

    public interface OnConfirmListener {
        void onConfirm(String value);
    }

    public interface OnValueChangedListener {
        void onValueChanged();
    }
}
