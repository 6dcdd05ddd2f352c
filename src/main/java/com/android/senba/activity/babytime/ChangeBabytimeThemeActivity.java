/*
 * Lets the user pick a baby-time theme from a three-column grid and save it. initContent reads the
 * saved theme picture from preferences, then loadThemes requests the list, and onSuccess checks
 * the theme whose picture equals the saved one. Tapping a theme only moves the check mark. The
 * title action sends the selected theme id to the server; on success, checked stores that theme's
 * picture in preferences and leaves with RESULT_OK. The two TYPE_ constants tag the requests so
 * that onSuccess and onFail can tell them apart.
 */
package com.android.senba.activity.babytime;

import com.android.senba.R;
import com.android.senba.adapter2.BabyTimeThemeAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.util.AppPreferences;
import com.android.senba.restful.BabyTimeRestful;
import com.android.senba.restful.UserCenterRestful;
import com.android.senba.restful.callback.ListDataCallBack;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BabyTimeThemeResultData;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.view.recyclerView.CustomRecyclerView;
import com.android.senba.view.recyclerView.layout.WrapGridLayoutManager;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeBabytimeThemeActivity extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener {
    public final int TYPE_LOAD_THEMES = 1;
    public final int TYPE_CHANGE_THEME = 2;
    private CustomRecyclerView themeRecycler;
    private BabyTimeThemeAdapter themeAdapter;
    private List<BabyTimeThemeResultData> themes = new ArrayList<>();
    private BabyTimeThemeResultData selectedTheme;
    /**
     * Saved theme picture, "1" when none is stored; it is compared with each theme's picture to
     * preset the check.
     */
    private String currentTheme = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_change_theme;
    }

    @Override
    protected void initContent() {
        currentTheme = AppPreferences.getString(this, "babyTimeTheme", "1");
        initTitle();
        initRecyclerView();
        loadThemes();
    }

    private void initTitle() {
        setTitle(ResourceUtils.getString2(ChangeBabytimeThemeActivity.this, R.string.change_theme_title), true, true);
        // The title action reuses TYPE_LOAD_THEMES as its id; onActionClick ignores the id.
        setTitleAction(TYPE_LOAD_THEMES, ResourceUtils.getString2(ChangeBabytimeThemeActivity.this, R.string.change_theme_sure), true);
    }

    @Override
    public void onActionClick(int actionId) {
        // Without a tapped theme, the action does nothing.
        if (selectedTheme != null) {
            showProgress(R.string.change_theme_ing);
            createApi(UserCenterRestful.class).changeBabyTimeTheme(selectedTheme.getThemeId(), getRequestParams(), new NoDataCallBack<BaseRestfulResultData>(TYPE_CHANGE_THEME, ChangeBabytimeThemeActivity.this));
        }
    }

    private void initRecyclerView() {
        themeRecycler = (CustomRecyclerView) findViewById(R.id.gv_baby_time_theme);
        themeRecycler.setLayoutManager(new WrapGridLayoutManager(this, 3));
        themeAdapter = new BabyTimeThemeAdapter(this, themes);
        RecyclerDividers.addHorizontalDivider(themeRecycler, R.color.white, 10, true);
        RecyclerDividers.addVerticalDivider(themeRecycler, R.color.white, 10, true);
        themeAdapter.setOnItemClickListener(this);
        themeRecycler.setAdapter(themeAdapter);
    }

    private void loadThemes() {
        showLoadingView();
        createApi(BabyTimeRestful.class).babytimeThemes(getRequestParams(), new ListDataCallBack<BabyTimeThemeResultData>(TYPE_LOAD_THEMES, this));
    }

    @Override
    protected void onBack() {
        // RESULT_OK is set on every exit, so the caller reloads its background even when nothing
        // changed.
        setResult(RESULT_OK);
        super.onBack();
    }

    public void checked() {
        //记录选中状态
        AppPreferences.putString(this, "babyTimeTheme", selectedTheme.getPic());
        onBack();
    }

    @Override
    public void onSuccess(int i, BaseRestfulResultData result) {
        if (i == TYPE_LOAD_THEMES) {
            showContent();
            // The reply's list replaces themes; onItemClick indexes this list, and the adapter
            // receives its rows through addAll.
            themes = ((BaseRestfulListResultData<BabyTimeThemeResultData>) result).getList();
            if (themes != null && themes.size() > 0) {
                for (BabyTimeThemeResultData theme : themes) {
                    if (theme.getPic().equals(currentTheme)) {
                        theme.setCheck(true);
                    } else {
                        theme.setCheck(false);
                    }
                }
            } else {
                // An empty or missing list falls to the base empty handling.
                super.onEmpty(i);
            }
            themeAdapter.addAll(themes);
            themeAdapter.notifyDataSetChanged();
        } else {
            // Any other request type is the theme change: the dialog closes, the choice is saved
            // and the screen exits, then the analytics event is sent.
            hideProgress();
            checked();
            trackThemeChange(selectedTheme);
        }
    }

    @Override
    public void onFail(int i, RestfulResultCallback.ErrorType type, int code, String msg) {
        if (i == TYPE_LOAD_THEMES) {
            // Load failures use the base failure view, whose retry calls onLoadingRetry; a failed
            // change only shows a toast and keeps the selection.
            super.onFail(i, type, code, msg);
        } else {
            hideProgress();
            ToastUtils.show(this, R.string.change_theme_fail);
        }
    }

    private void trackThemeChange(BabyTimeThemeResultData theme) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("thremeId", theme.getThemeId());
        com.umeng.analytics.MobclickAgent.onEvent(this, "BabyTimeStyleChange", map);
    }

    @Override
    public void onLoadingRetry() {
        loadThemes();
    }

    @Override
    public void onItemClick(int pos) {

        // Exactly one theme stays checked: the tapped one is set and every other is cleared, so
        // the saved theme's mark moves too.
        BabyTimeThemeResultData theme = themes.get(pos);
        selectedTheme = theme;
        theme.setCheck(true);
        for (BabyTimeThemeResultData data : themes) {
            if (!data.equals(theme)) {
                data.setCheck(false);
            }
        }
        themeAdapter.notifyDataSetChanged();
    }
}
