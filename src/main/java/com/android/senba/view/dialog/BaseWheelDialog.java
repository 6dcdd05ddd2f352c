/*
 * Base for wheel-picker dialogs that are configured through chained setters, each returning the
 * subclass instance stored as target. The layout-id constructor inflates and sets the content
 * view, while the setters only record values. build() then finds the title, confirm, cancel and
 * analysis views and calls the subclass's initView and then initData, so all setters must run
 * before build. setDefaultValue splits a value such as "36.5" into starting values for the first
 * and second wheels. Confirm passes the text from getSelectStringBuffer to the select listener,
 * and the analysis text opens a report screen after checking the login and profile state.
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
import com.android.senba.utils.LoginOrLoginoutUtils;
import com.android.senba.utils.Prefs;
import com.android.senba.view.picker.OnWheelChangedListener;

import java.util.HashMap;

/**
 * T is the concrete dialog type; subclasses must call setTarget(this) in their constructors,
 * otherwise every chained setter returns null.
 */
public abstract class BaseWheelDialog <T> extends Dialog implements OnWheelChangedListener,View.OnClickListener{
    /**整数变化滚轮**/
    protected int mIntegerResourceId = R.array.data_touwei;
    /**小数变化滚轮**/
    protected int mDecimalRescurceId = R.array.data_decimal;
    protected TextView mTitleTextView;
    protected String mTitleName = "";
    protected String mUnitName = "";
    protected String mDefaultValue = "";
    protected View mView;
    protected OnWheelDialogSelectListener mOnWheelDialogSelectListener;
    /**
     * Filled by setDefaultValue; subclasses read these to preselect their wheels.
     */
    protected String mFirstOptionOldValue;
    protected String mSecondOptionOldValue;

    private Button mSureBtn;
    private Button mCancelBtn;

    private TextView mAnalysisTextView;
    private BabyDiraryDataEnum mBabyDiraryDataEnum;
    protected T target;
    /**
     * Sets no content view and leaves mView null, so setView must be called before build.
     */
    public BaseWheelDialog(Context context) {
        super(context);
    }
    public BaseWheelDialog(Context context,int layoutResourceId){
        super(context,R.style.custom_dialog_theme);
        mView = LayoutInflater.from(context).inflate(layoutResourceId, null);
        setContentView(mView);
    }
    /**
     * Only replaces the view that build searches; it does not change the dialog's content view.
     */
    public T setView(View view){
            mView = view;
        return target;
    }
    public void setTarget(T target){
        this.target = target;
    }
    public T setTitleString(String titleString) {
            mTitleName = titleString;
        return target;
    }
    public T setUnitName(String mUnitName) {
            this.mUnitName = mUnitName;
        return target;
    }

    public T setOnWheelDialogSelectListener(OnWheelDialogSelectListener listener) {
            mOnWheelDialogSelectListener = listener;
        return target;
    }
    /**
     * 设置整数部分数据来源
     * @param resouceId
     * @return
     */
    public T setIntegerResourceId(int resouceId) {
            mIntegerResourceId = resouceId;
        return target;
    }
    public T setBabyDiraryDataEnum(BabyDiraryDataEnum babyDiraryDataEnum){
        mBabyDiraryDataEnum = babyDiraryDataEnum;
        return target;
    }
    /**
     * 设置小数部分数据来源
     * @param resouceId
     * @return
     */
    public T setDecimalResourceId(int resouceId) {
        mDecimalRescurceId = resouceId;
        return target;
    }
    /**
     * 默认值
     * @param defaultValue
     * @return
     */
    public T setDefaultValue(String defaultValue){
        mDefaultValue = defaultValue;

        // Example: "36.5" gives first "36" and second "5", and "36" gives first "36". "36." splits
        // to a single element because split drops trailing empty strings, so neither value is set.
        if(!TextUtils.isEmpty(defaultValue)){
            if(defaultValue.contains(".")){
                // The regex unicode escape matches only a literal dot, whereas an unescaped "."
                // would match any character.
                String []splits = defaultValue.split("\\u002E"); // "."
                if(splits!=null&&splits.length>=2){
                    if(!TextUtils.isEmpty(splits[0])){
                        mFirstOptionOldValue = splits[0];
                    }
                    if(!TextUtils.isEmpty(splits[1])){
                        mSecondOptionOldValue = splits[1].substring(0, splits[1].length());
                    }
                }
            }else{
                mFirstOptionOldValue = defaultValue;
            }
        }
        return target;
    }

    public T build(){
        // initBaseView runs first because the subclass initData uses the views that its initView
        // looks up.
        initBaseView();
        initData();
        return target;
    }

    private void initBaseView(){
        mTitleTextView = (TextView) mView.findViewById(R.id.tv_title);
        mAnalysisTextView = (TextView) mView.findViewById(R.id.tv_analysis);
        //确定按钮
        mSureBtn = (Button) mView.findViewById(R.id.btn_sure);
        mSureBtn.setOnClickListener(this);
        //取消按钮
        mCancelBtn = (Button) mView.findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(this);
        mAnalysisTextView.setOnClickListener(this);

        // Runs after the base views are found, so the subclass can call setRightTextViewText.
        initView();
    }

    protected void setRightTextViewText(int resouceId){

            mAnalysisTextView.setText(resouceId);

    }
    /**
     * 初始化view
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Without a select listener, confirm neither reports a value nor dismisses the
                // dialog.
                if(mOnWheelDialogSelectListener != null){
                    mOnWheelDialogSelectListener.onSelectListener(getSelectStringBuffer().toString());
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.tv_analysis:
                // The analysis text does nothing unless a diary data type was set.
                if(mBabyDiraryDataEnum!=null){
                    enterAnalysisActivity();
                }
            default:
                break;
        }
    }
    private void enterAnalysisActivity() {
        //跳转到报告

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("fromView","BabyDiary");
        String gotLabel = getReportKey(mBabyDiraryDataEnum);

        // An empty uid routes to login and a missing birth date or sex routes to profile
        // completion, each passing the analysis screen to open next; otherwise that screen opens
        // directly. The dialog is dismissed in every case.
        if(TextUtils.isEmpty(Prefs.getUid(getContext()))){
            LoginOrLoginoutUtils.gotoLogin(getContext(), BabyDiraryDataEnum.getAnalysisActivity(mBabyDiraryDataEnum.getTypeId()), true, null);
        }else{
            if(!Prefs.isCompleteDateAndSex(getContext())){
                //如果没有完善生日信息，则要先跳转到完善界面
                LoginOrLoginoutUtils.gotoUserInfoComplete(getContext(), BabyDiraryDataEnum.getAnalysisActivity(mBabyDiraryDataEnum.getTypeId()), null);
            }else{
                getContext().startActivity(new Intent(getContext(),BabyDiraryDataEnum.getAnalysisActivity(mBabyDiraryDataEnum.getTypeId())));
            }
        }
        dismiss();
    }

    /**
     * Maps the four measurement types to report keys; any other type yields an empty string.
     */
    private String getReportKey(BabyDiraryDataEnum diraryEnum){
        String key = "";
        switch(diraryEnum){

            case T_WEIGHT:
                key = "weightAnalysisClick";
                break;
            case T_HEIGHT:
                key = "heightAnalysisClick";
                break;
            case T_TOUWEI:
                key = "headSizeAnalysisClick";
                break;
            case T_XIONGWEI:
                key = "chestSizeAnalysisClick";
                break;
        }
        return key;
    }
    /**
     * 展示弹出对话框时，更新标题
     */
    public abstract void updateTitleView();
    /**
     * 获取选择的数据
     * @return
     */
    public abstract StringBuffer getSelectStringBuffer();
    /**选择对话框确定按钮事件监听**/
    public interface OnWheelDialogSelectListener{
        /**当前选择的字符串**/
        void onSelectListener(String resultString);
    }
    /**
     * 当某个滚轮选择变化时，通知
     *
     *
     */
    public interface OnOneWheelChangeListener {

        /**
         * 当滚轮中的选择发生变化是，通知
         */
        void notifyOneWheelChange();
    }
}
