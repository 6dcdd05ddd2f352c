package com.android.senba.activity.babyDiary;

import com.android.senba.R;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;

import java.util.List;

/**
 * 宝宝日记--》数据分析--》头围
 */
public class AnalysisHeadChartActivity extends BaseChartActivity {


    @Override
    protected String onLoadStart() {
        return getString(R.string.analysis_touwei);
    }

    /**
     * The three labels are in the order too large, standard, too small, matching the other
     * measurement screens.
     */
    @Override
    protected String[] onNextClick2() {
        return new String[]{
                getString(R.string.chart_too_larger),
                getString(R.string.chart_standard),
                getString(R.string.chart_too_small)};
    }

    @Override
    protected String getStandardLabel() {
        return getString(R.string.chart_head_unit);
    }

    /**
     * A new helper instance is created on each call, and each call runs the query again.
     */
    @Override
    protected List<BabyDataModel> getDataList() {
        return BabyDiaryDataDaoHelper.newInstance(this).getThreeYearData(this,BabyDiraryDataEnum.T_TOUWEI);
    }

    /**
     * Uses the same enum constant as the data query, so the type id and the records always refer
     * to the same measurement.
     */
    @Override
    protected int getBabyType() {
        return  BabyDiraryDataEnum.T_TOUWEI.getTypeId();
    }
    @Override
    protected String getUnit() {
        return getString(R.string.chart_type_touwei);
    }
}
