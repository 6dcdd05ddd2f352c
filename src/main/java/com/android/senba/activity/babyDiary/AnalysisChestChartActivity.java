/*
 * Sets up the shared chart screen for chest measurements by returning its title, three labels, a
 * standard-curve label and unit text. Its record list comes from loadDataList.
 */
package com.android.senba.activity.babyDiary;

import com.android.senba.R;
import com.android.senba.model.BabyDataModel;

import java.util.ArrayList;
import java.util.List;

public class AnalysisChestChartActivity extends BaseChartActivity {


    /**
     * Hands back whatever loadDataList returns. This class itself returns null there.
     */
    @Override
    protected List getDataList() {
        return loadDataList();
    }

    @Override
    protected String onLoadStart() {
        return getString(R.string.analysis_xiongwei);
    }

    /**
     * The three labels are in the order too large, standard, too small.
     */
    @Override
    protected String[] onNextClick2() {
        return new String[]{getString(R.string.chart_too_larger),
                getString(R.string.chart_standard),
                getString(R.string.chart_too_small)};
    }

    @Override
    protected String getStandardLabel() {
        return getString(R.string.chart_chest_unit);
    }

    protected ArrayList<BabyDataModel> loadDataList() {
        return null;
    }

    @Override
    protected int getBabyType() {
        return 0;
    }
    @Override
    protected String getUnit() {
        return getString(R.string.chart_type_xiongwei);
    }
}
