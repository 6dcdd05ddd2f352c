/*
 * Shows the evaluation questions for one age, tracks the answers and submits them. The questions
 * come from the local database by month age, with an HTML header and a footer around them. The
 * adapter is given a Handler; each message it sends makes the activity recount answered questions,
 * move the progress bar and recolour the submit button. Submitting re-checks that every question
 * is answered, which also rebuilds answerCodes. The server reply then opens the result screen and
 * closes this one.
 */
package com.android.senba.activity.mySenba;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.adapter4.EvaluationAdapter;
import com.android.senba.activity.BaseActivity;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.database.dao.DaoExternalDB;
import com.android.senba.util.AppPreferences;
import com.android.senba.model.EvaluationMode;
import com.android.senba.model.UserInfoModel;
import com.android.senba.restful.EvaluationRestful;
import com.android.senba.restful.callback.BaseCallback;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.restful.resultdata.ReviewsResultData;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class EvaluationListActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = EvaluationListActivity.class.getSimpleName();
    /**
     * Intent keys filled by the home activity when it opens this screen.
     */
    public static final String extraAge = "age";
    public static final String extraBirthday = "birthday";
    private EasyRecyclerView recyclerView;
    private Button submitButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private EvaluationAdapter adapter;

    private List<EvaluationMode> evaluations;
    /**
     * Set only by isAllAnswered when every question has an answer; for example, questions
     * (typeCode "a", monthCode "7", YES) and ("b", "7", NO) give "a7|" + YES + ",b7|" + NO.
     */
    private String answerCodes = "";//答案代码，通过逗号隔开

    /**
     * Default age used when the intent carries no age extra.
     */
    private int ageMonths =  7;

    /**
     * getStringExtra yields null when the extra is absent; submitAnswers checks it with
     * TextUtils.isEmpty, which treats null as empty.
     */
    private String birthday = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluationlist;
    }

    @Override
    protected void initContent() {
        // The age must be read first because the database query and the header text both depend on
        // it.
        ageMonths = getIntent().getIntExtra(extraAge, ageMonths);
        birthday = getIntent().getStringExtra(extraBirthday);
        evaluations = DaoExternalDB.getInstance(this).getEvaluation(ageMonths);
        setTitleImage(R.drawable.eva_test_title, true, false);
        progressBar = (ProgressBar) findViewById(R.id.pb_do_exercise);
        progressText = (TextView) findViewById(R.id.tv_do_exercise);
        recyclerView = (EasyRecyclerView) findViewById(R.id.listView);
        // The bar's maximum is the question count; an empty list shows "0/0".
        progressBar.setMax(evaluations.size());
        progressBar.setProgress(0);
        progressText.setText("0/" + evaluations.size());
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        submitButton.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
        // The handler lets the adapter trigger a recount whenever an answer changes.
        adapter = new EvaluationAdapter(this, handler);
        // Header and footer are registered before the items are added.
        onLoadStart();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.addAll(evaluations);
    }

    private void onLoadStart() {
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                TextView headView = (TextView) LayoutInflater.from(EvaluationListActivity.this).inflate(R.layout.item_eva_list_head, null);
                // For ageMonths 7 the header shows "7-8个月" in red inside the sentence.
                headView.setText(Html.fromHtml(buildHeaderText(ageMonths)));
                return headView;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });

        adapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View footView = LayoutInflater.from(EvaluationListActivity.this).inflate(R.layout.item_eva_list_foot, null);
                return footView;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
    }

    private String buildHeaderText(int ageMonths) {
        StringBuffer text = new StringBuffer();
        text.append("您的宝宝目前").append("<font color = \"#fd5555\">")
                .append(ageMonths).append("-").append(ageMonths + 1).append("个月").append("</font>")
                .append("大，请根据孩子的表现，勾选现在或过去是否曾出现过以下行为:");
        return text.toString();
    }

    /**
     * Created as a field, so it is bound to the thread that builds the activity; any non-null
     * message triggers a recount, and the message contents are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                onNextClick2();
            }
        }
    };

    private void onNextClick2() {
        int count = countAnswered(evaluations);
        progressBar.setProgress(count);
        progressText.setText(count + "/" + evaluations.size());
        if (isAllAnswered(evaluations)) {
            submitButton.setBackgroundResource(R.drawable.shape_eva_list_redbtn);
        } else {
            submitButton.setBackgroundResource(R.drawable.shape_eva_list_unselect_btn);
        }
    }

    /**
     * A question counts when its answer is YES or NO; UNKOWN or any other value is not counted.
     */
    private int countAnswered(List<EvaluationMode> evaluations) {
        int count = 0;
        if (evaluations != null) {
            for (int i = 0; i < evaluations.size(); i++) {
                EvaluationMode mode = evaluations.get(i);
                if (mode.answer == EvaluationMode.YES) {
                    count++;
                } else if (mode.answer == EvaluationMode.NO) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Makes one pass that builds the answer code string and notes unanswered question numbers; for
     * three questions with the second unanswered, the note reads "2、等题没有完成".
     */
    private boolean isAllAnswered(List<EvaluationMode> evaluations) {
        Boolean isAllAnswered = true;
        StringBuffer notAnswered = new StringBuffer();
        StringBuffer codes = new StringBuffer();
        for (int i = 0; i < evaluations.size(); i++) {
            EvaluationMode mode = evaluations.get(i);
            codes.append(mode.typeCode).append(mode.monthCode).append("|");
            if (mode.answer == EvaluationMode.YES) {
                codes.append(EvaluationMode.YES);
            } else if (mode.answer == EvaluationMode.NO) {
                codes.append(EvaluationMode.NO);
            } else if (mode.answer == EvaluationMode.UNKOWN) {
                isAllAnswered = false;
                // Question numbers are 1-based for display.
                notAnswered.append(i + 1);
                if (i < evaluations.size() - 1) {
                    notAnswered.append("、");
                }
            }
            if (i < evaluations.size() - 1) {
                codes.append(",");
            }
        }
        notAnswered.append("等题没有完成");
        //当所有的问题都有回答，则记录对应的答案代码
        if (isAllAnswered) {
            answerCodes = codes.toString();
        }
        return isAllAnswered;
    }

    private void submitAnswers(String answers) {
        EvaluationRestful evaluationRestful = RestApiInterfaceFactory.newInstance().createApiInterface(EvaluationRestful.class);
        // Falls back to the birthday saved in user info when none was passed in; a passed birthday
        // has its dashes removed.
        if (TextUtils.isEmpty(birthday)) {
            birthday = AppPreferences.getUserInfo(this).getBabyBirthday();
        } else {
            if (birthday.contains("-")) {
                birthday = birthday.replace("-", "");
            }
        }
        // Flag 0 is used because this screen sends only one kind of request.
        evaluationRestful.reviewsResult(answers, ageMonths, birthday, getRequestParams(), new BaseCallback<>(0, this));
    }

    /**
     * 如果是首次提交测评结果则将用户测评状态修改为以测评
     */
    private void markReviewsRecorded(){
        UserInfoModel model = AppPreferences.getUserInfo(this);
        // Only flips the stored flag from 0 to 1, so the home screen shows its "last result"
        // button next time.
        if (model.getHasReviewsRecords()==0) {
            model.setHasReviewsRecords(1);
            AppPreferences.saveUserInfo(this, model);
        }
    }
    @Override
    public void onSuccess(int flag, BaseRestfulResultData resultData) {
        hideProgress();
        // Stores the birthday that was submitted, which may be the one taken from user info.
        AppPreferences.setBabyBirthday(this, birthday);
        markReviewsRecorded();
        ReviewsResultData result = (ReviewsResultData) resultData;
        List<ReviewsResultData.ResultsPoint> resultsPoints = result.getResultsPoints();
        Intent intent = new Intent();
        intent.setClass(this, EvaluationResultActivity.class);
        intent.putExtra(EvaluationResultActivity.extraEvaluationResult, result);
        intent.putExtra(EvaluationResultActivity.extraMonth, ageMonths);
        startActivity(intent);
        // Finishing here means going back from the result screen skips the answered question list.
        finish();
    }

    @Override
    public void onFail(int flag, RestfulResultCallback.ErrorType errorType, int responseCode, String errorString) {
        // Only the progress is hidden, so the user can tap submit again.
        hideProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Re-validating on click rebuilds answerCodes from the current answers before they
                // are sent.
                if (isAllAnswered(evaluations)) {
                    showProgress("提交中...");
                    submitAnswers(answerCodes);
                }
                break;
        }
    }
}
