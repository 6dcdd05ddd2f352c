/*
 * Sets up the shared chart screen for weight. Its records come from the diary data helper's
 * three-year query for the weight type, and the type id comes from the same enum constant.
 */
package com.android.senba.activity.babyDiary;

import com.android.senba.R;
import com.android.senba.database.helper.BabyDiaryDataDaoHelper;
import com.android.senba.model.BabyDataModel;
import com.android.senba.model.BabyDiraryDataEnum;

import java.util.List;

/**
 * 宝宝日记--》数据分析 --》体重
 */
public class AnalysisWeightChartActivity extends BaseChartActivity {

    @Override
    protected String onLoadStart() {
        return getString(R.string.analysis_weight);
    }

    /**
     * Labels run from too heavy through standard to too light, the same order as the other
     * measurement screens.
     */
    @Override
    protected String[] onNextClick2() {
        return new String[]{getString(R.string.chart_too_weight),
                getString(R.string.chart_standard),
                getString(R.string.chart_too_light)};
    }

    @Override
    protected String getStandardLabel() {
        return getString(R.string.chart_weight_unit);
    }

    /**
     * A new helper instance is created on each call, and each call runs the query again.
     */
    @Override
    protected List<BabyDataModel> getDataList() {
        return BabyDiaryDataDaoHelper.newInstance(this).getThreeYearData(this,BabyDiraryDataEnum.T_WEIGHT);
    }

    /**
     * Uses the same enum constant as the data query, so the type id and the records always refer
     * to the same measurement.
     */
    @Override
    protected int getBabyType() {
        return BabyDiraryDataEnum.T_WEIGHT.getTypeId();
    }
    @Override
    protected String getUnit() {
        return getString(R.string.chart_type_weight);
    }
}
