/*
 * Provides a reusable screen for editing one text value of the user profile. A subclass supplies
 * the intent extra key, the title resource, the character limit and the box height, and this class
 * builds the view from them. initContent reads the starting text under that key, sets the title
 * and a save action, then initViews binds the edit box, the length watcher, the live counter and
 * the limit label. The save action returns the trimmed text under the same key with RESULT_OK and
 * closes the screen. setInputType and setSingleLineMode use inputEdit, so subclasses may call them
 * only after super.initContent.
 */
package com.android.senba.activity.usercenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.util.LengthLimitWatcher;
import com.android.senba.util.ResourceUtils;
import com.android.senbalib.util.InputMethodUtils;

/**
 * 编辑用户的文本内容
 */
public abstract class BaseEditUserTextActivity extends BaseActivity {
    /**
     * 编辑输入框
     */
    protected EditText inputEdit;
    /** 输入字数当前的个数 */
    private TextView currentCountText;
    /** 输入当前的最大个数 */
    private TextView totalCountText;
    /**
     * Text passed in by the caller under the subclass key; it may be null or empty, and then the
     * box starts blank.
     */
    private String initialText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_text;
    }

    @Override
    protected void initContent() {
        // The extra key returned by onLoadStart() is used both to read the initial text here and
        // to return the edited text in onActionClick.
        initialText = getIntent().getStringExtra(onLoadStart());
        setTitle(ResourceUtils.getString2(this, onNextClick2()), true, true);
        // Action id 1 is what onActionClick receives when save is tapped, but onActionClick does
        // not check the id.
        setTitleAction(1,
                ResourceUtils.getString2(this, R.string.uncomfortable_sava), true);
        titleBarLayout.setActionListener(this);
        initViews();
    }

    private void initViews() {
        currentCountText = (TextView) findViewById(R.id.tv_word_current_count);
        totalCountText = (TextView) findViewById(R.id.tv_word_count);
        inputEdit = (EditText) findViewById(R.id.et_edit_user);
        inputEdit.addTextChangedListener(new LengthLimitWatcher(inputEdit, getMaxLength(), this,
                currentCountText));
        // The cast requires the box's parent in activity_edit_text to be a RelativeLayout; the
        // height from getHeightPx is in pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputEdit.getLayoutParams();
        params.height = getHeightPx();
        inputEdit.setLayoutParams(params);
        if (!TextUtils.isEmpty(initialText)){
            inputEdit.setText(initialText);
            // The cursor goes after the last character so that typing continues the existing text.
            inputEdit.setSelection(initialText.length());
        }
        // Shows the limit as plain text; for example, a limit of 12 shows "12".
        totalCountText.setText("" + getMaxLength());
    }

    @Override
    public void onActionClick(int actionId) {
        InputMethodUtils.hideSoftInput(inputEdit);
        Intent data = new Intent();
        // The text is trimmed, so a value of only spaces is returned as an empty string under the
        // same key it was read from.
        data.putExtra(onLoadStart(), inputEdit.getEditableText().toString().trim());
        setResult(RESULT_OK, data);
        onBack();
    }

    /**
     * 设置输入框的输入类型
     */
    protected void setInputType(int aInputType) {
        inputEdit.setInputType(aInputType);
    }

    /**
     * 设置输入框是否是单行
     */
    protected void setSingleLineMode(boolean isSingleLine){
        inputEdit.setSingleLine(isSingleLine);
        // The cursor is put back after the initial text once the mode has changed, as initViews
        // does.
        if (!TextUtils.isEmpty(initialText)){
            inputEdit.setSelection(initialText.length());
        }
    }

    /**
     * 跳转到该界面的意图中携带的参数表示
     */
    public abstract String onLoadStart();

    /**
     * 界面的标题（即标题栏的文本内容）
     */
    public abstract int onNextClick2();

    /**
     * 输入内容限制的最大个数
     */
    public abstract int getMaxLength();

    /**
     * 输入框的初始高度
     */
    public abstract int getHeightPx();
}
