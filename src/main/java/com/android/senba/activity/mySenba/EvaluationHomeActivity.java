/*
 * Shows the baby evaluation home screen and decides whether the user may start a test. On setup it
 * fills the radar chart and result list with built-in sample scores. On each resume it asks the
 * server for the user's permissions unless the stored VIP flag is already 1. Server replies come
 * back through onSuccess, onEmpty and onFail, keyed by the integer flag given to each callback.
 * These replies set canTest, show or hide the "last result" button, and choose which screen opens
 * next. Starting a test needs canTest. An age of 0 or less goes through the birthday editor, whose
 * result is saved to the server before the question list opens, and an age above 36 is refused
 * with a toast.
 */
package com.android.senba.activity.mySenba;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.android.senba.R;
import com.android.senba.adapter4.EvaluationResultAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.usercenter.EditBabyBirthDayActivity;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.util.AccountUtils;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.BabyUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.restful.EvaluationRestful;
import com.android.senba.restful.UserCenterRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.NoDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.ReviewsResultData;
import com.android.senba.restful.resultdata.UserInfoResultData;
import com.android.senba.view.ScrollListView;
import com.android.senba.view.TitleBarLayout;
import com.android.senba.view.chart.EvaluationRadarChart;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluationHomeActivity extends BaseActivity implements View.OnClickListener, TitleBarLayout.TitleBarListener {
    private static final String tag = EvaluationHomeActivity.class.getSimpleName();

    /**
     * Flags that tell the callbacks which request a reply belongs to; each is handed to
     * BaseCallback or NoDataCallBack and matched in onSuccess, onEmpty and onFail, so they must
     * stay distinct.
     */
    private static final int lastResultCode = 1024;
    private static final int userInfoCode = 1025;
    private static final int saveBirthdayCode = 1026;

    /**
     * Matched in onActivityResult to recognise the birthday editor's reply.
     */
    public static final int requestBirthday = 20;//跳转到编辑生日页面的requestCode

    private ScrollListView resultList;
    private ScrollView rootScroll;

    private ImageButton testButton;
    private ImageButton moreButton;

    private EvaluationRadarChart radarChart;
    private ReviewsResultData resultData = null;
    private EvaluationResultAdapter resultAdapter;

    private List<String> labels = null;

    /**
     * Paired by index with dimensionScores to build the sample points, for example code "c" gets
     * score 4; onLoadStart loops over this array's length and indexes the other, so both must keep
     * the same length.
     */
    private static final String[] dimensionCodes = {"a", "b", "c", "d", "e", "f", "g", "h"};
    private static final int[] dimensionScores = {4, 3, 4, 4, 5, 3, 2, 2};


    /**
     * A value of 0 or below makes startTest open the birthday editor instead of the question list.
     */
    private int babyMonths = 0;//当前月数
    /**
     * Month value used only for the sample chart and sample result list shown before any real
     * result.
     */
    private int defaultMonths = 11;//默认加载动画时候的雷达图月份数
    private ImageView hintImage;
    private Button lastButton;
    /**
     * Stays false until the stored VIP flag or a successful permission reply enables testing;
     * startTest does nothing while it is false.
     */
    private boolean canTest = false;
    /**
     * Empty until the birthday editor returns; it is then kept with dashes removed and sent to the
     * server and the question list.
     */
    private String birthday = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluation_home;
    }

    @Override
    protected void initContent() {
        // The sample data must exist before the adapter and chart below are built, since both read
        // it.
        resultData = onLoadStart();
        if (AccountUtils.isThirdPartyLogin(this)) {
            setTitleImage(R.drawable.title_baby_test, true, true);
            setTitleAction(0, getString(R.string.switchMobile), true);
        } else {
            setTitleImage(R.drawable.title_baby_test, true, false);
        }
        resultList = (ScrollListView) findViewById(R.id.slv_result);
        rootScroll = (ScrollView) findViewById(R.id.sv_root);
        testButton = (ImageButton) findViewById(R.id.ib_test);
        moreButton = (ImageButton) findViewById(R.id.eva_home_more);
        radarChart = (EvaluationRadarChart) findViewById(R.id.chart);
        hintImage = (ImageView) findViewById(R.id.iv_hint);
        lastButton = (Button) findViewById(R.id.btn_last);
        // setFlags replaces every paint flag with the underline flag, so anti-aliasing has to be
        // switched back on on the next line.
        lastButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lastButton.getPaint().setAntiAlias(true);
        testButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        resultList.setHaveScrollbar(false);
        // The chart builds the list rows from the same data and month it draws, so the list and
        // chart always describe the same scores.
        resultAdapter = new EvaluationResultAdapter(this, radarChart.buildResultList(resultData, defaultMonths));
        resultList.setAdapter(resultAdapter);
        radarChart.updateChart(labels, defaultMonths, resultData);
        // Posted so the reset runs after the pending layout, once the list has been measured;
        // otherwise the scroll view may stay scrolled down past the chart.
        rootScroll.post(new Runnable() {
            @Override
            public void run() {
                rootScroll.scrollTo(0, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the cached user info for a first guess; a permission reply later overwrites this
        // visibility with the server's value.
        if(AppPreferences.getUserInfo(this).getHasReviewsRecords()==1){
            lastButton.setVisibility(View.VISIBLE);
        }else{
            lastButton.setVisibility(View.GONE);
        }
        // Only non-VIP users wait on the permission request; for a cached VIP, testing is enabled
        // at once with no request and no progress dialog.
        if (AppPreferences.getIsVip(this) != 1) {
            showProgress(R.string.eva_home_load);
            onNextClick2();
        } else {
            canTest = true;
        }
        // Recomputed on every resume; if the permission reply is handled after this line,
        // onSuccess replaces it with the server's months value.
        babyMonths = BabyUtils.getBabyAgeDays(this);//计算宝宝月龄
    }

    /**
     * 加载开始，显示示例数据
     */
    private ReviewsResultData onLoadStart() {
        // Builds one point per code and score pair, eight in all, plus sample description,
        // self-check and advice text from resources.
        ReviewsResultData resultData = new ReviewsResultData();
        List<ReviewsResultData.ResultsPoint> resultsPoints = new ArrayList<>();
        for (int i = 0; i < dimensionCodes.length; i++) {
            ReviewsResultData.ResultsPoint resultsPoint = new ReviewsResultData.ResultsPoint(dimensionCodes[i], dimensionScores[i]);
            resultsPoints.add(resultsPoint);
        }
        resultData.setResultsPoints(resultsPoints);
        resultData.setResultsDescription(getString(R.string.eva_home_simple_description));
        resultData.setSelfCheck(getString(R.string.eva_home_simple_selfCheck));
        resultData.setAdvice(getString(R.string.eva_home_simple_advice));
        return resultData;
    }


    /**
     * 判断用户是否有权限
     */
    private void onNextClick2() {
        // Reply arrives under userInfoCode; onFail disables testing, and onEmpty has no case for
        // this flag.
        UserCenterRestful userCenterRestful = RestApiInterfaceFactory.newInstance().createApiInterface(UserCenterRestful.class);
        userCenterRestful.getUserPermission(getRequestParams(), new BaseCallback<>(userInfoCode, this));
    }

    private void loadLastResult() {
        showProgress(R.string.eva_home_last_load);
        EvaluationRestful evaluationRestful = RestApiInterfaceFactory.newInstance().createApiInterface(EvaluationRestful.class);
        // Reply arrives under lastResultCode; success opens the result screen, while empty and
        // failed replies only toast.
        evaluationRestful.getReviewsResultInfo(0, getRequestParams(), new BaseCallback<>(lastResultCode, this));
    }

    //开始测评
    private void startTest() {
        // Traced: canTest true with babyMonths 12 opens the list with age 12, 40 shows the "too
        // old" toast, and 0 or any negative value opens the birthday editor.
        if (canTest) {
            if (babyMonths > 0) {
                if (babyMonths > 36) {
                    ToastUtils.showToast(this, R.string.eva_home_lessthan7);
                } else {
                    Intent intent = new Intent(this, EvaluationListActivity.class);
                    intent.putExtra(EvaluationListActivity.extraAge, babyMonths);
                    startActivity(intent);
                }
            } else {
                enterEditBabyBirthDayActivity();
            }
        }
    }

    /**
     * 进入编辑生日界面
     */
    public void enterEditBabyBirthDayActivity() {
        // Sends the current birthday field, which is empty on first use; the reply is handled in
        // onActivityResult under requestBirthday.
        Intent intent = new Intent(this, EditBabyBirthDayActivity.class);
        intent.putExtra("birthday", birthday);
        startActivityForResult(intent, requestBirthday);
    }

    /**
     * Sends the birthday under "babyBirthday"; on success onSuccess stores it locally and opens
     * the question list.
     */
    private void saveBirthday(String birthday){
        showProgress(R.string.eva_home_load_save);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("babyBirthday", birthday);
        createApi(UserCenterRestful.class).editUserInfo(getRequestParams(), params, new NoDataCallBack<>(saveBirthdayCode, this));
    }

    @Override
    public void onActionClick(int actionId) {
        // Opens the verification screen with request code 0.
        BabyUtils.startVerifyActivityForResult(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestBirthday:
                    // Only a value containing "-" is copied into the field, with every dash
                    // removed; otherwise the field keeps its previous value, and that value is
                    // what gets saved.
                    String birthday = data.getStringExtra("birthday");
                    if (birthday.contains("-")) {
                        this.birthday = birthday.replace("-", "");
                    }
                    saveBirthday(this.birthday);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int flag, BaseRestfulResultData resultData) {
        // The progress dialog is hidden for every flag before branching.
        hideProgress();
        switch (flag) {
            case userInfoCode:
                // The cast relies on userInfoCode replies carrying UserInfoResultData; a null body
                // skips the whole update but still reaches the guide check below.
                UserInfoResultData userInfo = (UserInfoResultData) resultData;
                if(userInfo !=null) {
                    AppPreferences.saveUserInfo(this, userInfo);
                    if (userInfo.getHasReviewsRecords()==1){
                        lastButton.setVisibility(View.VISIBLE);
                    }else{
                        lastButton.setVisibility(View.GONE);
                    }
                    // The server's month count replaces the locally computed one, so startTest
                    // uses the server value.
                    babyMonths = userInfo.getMonths();
                    if (userInfo.getIsVip() == 1) {//会员
                        canTest = true;
                        // Persisting the VIP flag lets later resumes skip the permission request
                        // entirely.
                        AppPreferences.setIsVip(EvaluationHomeActivity.this, 1);
                        testButton.setBackgroundResource(R.drawable.shape_eva_list_selected_btn);

                    } else {
                        if (userInfo.getHasReviewsQualifications() == 1) {//有资格
                            canTest = true;
                            testButton.setBackgroundResource(R.drawable.shape_eva_list_selected_btn);
                            // Each guide is added only while its preference flag is true, and the
                            // flag is cleared right away, so it is shown once; showNextGuide then
                            // displays what was queued.
                            if (AppPreferences.getFlag(this, "guideEvaHome")) {
                                addGuideLayout(R.layout.guide_evaluation_entry);
                                AppPreferences.putBoolean2(this, "guideEvaHome", false);
                            }
                            if (AccountUtils.isThirdPartyLogin(this) && AppPreferences.getFlag(this, "switchPhone")) {
                                addGuideLayout(R.layout.guide_switch_phone);
                                AppPreferences.putBoolean2(this, "switchPhone", false);
                            }
                            showNextGuide();
                        } else {//无资格
                            canTest = false;
                            testButton.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
                            hintImage.setVisibility(View.VISIBLE);
                            // The "no qualification" hint is hidden again after 3000 ms.
                            hintImage.postDelayed(new Runnable() {//判断无资格三秒后进行隐藏
                                @Override
                                public void run() {
                                    hintImage.setVisibility(View.GONE);
                                }
                            }, 3000);
                        }
                    }
                }
                // Also reached when userInfo was null; when the qualified branch above already
                // cleared "switchPhone", this guide is not added a second time.
                if (AccountUtils.isThirdPartyLogin(this) && AppPreferences.getFlag(this, "switchPhone")) {
                    addGuideLayout(R.layout.guide_switch_phone);
                    showNextGuide();
                    AppPreferences.putBoolean2(this, "switchPhone", false);
                }
                break;

            case lastResultCode:
                // The result screen receives the month stored in the result itself, not the
                // current babyMonths.
                ReviewsResultData result = (ReviewsResultData) resultData;
                Intent intent = new Intent();
                intent.setClass(this, EvaluationResultActivity.class);
                intent.putExtra(EvaluationResultActivity.extraEvaluationResult, result);
                intent.putExtra(EvaluationResultActivity.extraMonth, result.getMonths());
                startActivity(intent);
                break;
            case saveBirthdayCode:
                // The new birthday is stored locally first so the age can be recomputed from it;
                // the same 36 limit as startTest then applies, and the birthday is also passed to
                // the list.
                AppPreferences.setBabyBirthday(this, birthday);
                babyMonths = BabyUtils.getBabyAgeDays(this);
                if (babyMonths > 36) {
                    ToastUtils.showToast(this, R.string.eva_home_lessthan7);
                } else {
                    Intent i = new Intent(this, EvaluationListActivity.class);
                    i.putExtra(EvaluationListActivity.extraAge, babyMonths);
                    i.putExtra(EvaluationListActivity.extraBirthday, birthday);
                    startActivity(i);
                }
                break;
        }
    }

    @Override
    public void onEmpty(int flag) {
         // Only the last-result request handles an empty reply.
         switch(flag){
             case lastResultCode:
                 hideProgress();
                 ToastUtils.showToast(this,R.string.eva_home_last_empty);
                 break;
         }
    }

    @Override
    public void onFail(int flag, RestfulResultCallback.ErrorType errorType, int responseCode, String errorString) {
         switch(flag){
             case lastResultCode:
                 hideProgress();
                 ToastUtils.showToast(this,R.string.eva_home_last_err);
                 break;
             case userInfoCode:
                 // A failed permission check disables testing and greys the start button until a
                 // later resume succeeds.
                 canTest = false;
                 testButton.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
                 hideProgress();
                 ToastUtils.showToast(this, R.string.eva_home_qua_fail);

                 break;
             case saveBirthdayCode:
                 hideProgress();
                 ToastUtils.showToast(this,R.string.eva_home_err_save);
                 break;
         }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_test://开始测评
                // Logs the analytics event on every tap, even when startTest then does nothing.
                MobclickAgent.onEvent(this, "MySbEvaluteStartToEvaluateClick");
                startTest();
                break;
            case R.id.eva_home_more:
                Intent intent = new Intent(this, EvaluationDetailActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_last:
                loadLastResult();
                break;
        }
    }
}
