/*
 * Carries a toy-play response split into one-, two- and three-year lists of ToyPlayModel. Setters
 * only store the lists. Each getter, on every call, stamps the matching YearVersionType onto every
 * element of its list and then returns that same list, so the tag travels with each item wherever
 * the list is passed. A null list is returned as null without any tagging.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.ToyPlayModel;
import com.android.senba.model.YearVersionType;

import java.util.List;

/**
 * 列表请求返回数据对象
 * 
 */
public class ToyPlayResultData extends BaseRestfulResultData {
    
    private static final long serialVersionUID = 1L;
    
    private List<ToyPlayModel> oneYearVersion;
    private List<ToyPlayModel> twoYearVersion;
    private List<ToyPlayModel> threeYearVersion;
    
    public List<ToyPlayModel> getOneYearVersion() {
        // The tag is written in place on the model objects themselves, so it is reading through
        // this getter that sets it; a model taken from the list before the getter has run has not
        // been tagged by this class.
        if (oneYearVersion != null) {
            for (ToyPlayModel playModel : oneYearVersion) {
                playModel.setYearVersionType(YearVersionType.VERSION_ONE_YEAR);
            }
        }
        return oneYearVersion;
    }

    public void setOneYearVersion(List<ToyPlayModel> oneYearVersion) {
        this.oneYearVersion = oneYearVersion;
    }
    
    public List<ToyPlayModel> getTwoYearVersion() {
        if (twoYearVersion != null) {
            for (ToyPlayModel playModel : twoYearVersion) {
                playModel.setYearVersionType(YearVersionType.VERSION_TWO_YEAR);
            }
        }
        return twoYearVersion;
    }

    public void setTwoYearVersion(List<ToyPlayModel> twoYearVersion) {
        this.twoYearVersion = twoYearVersion;
    }
    
    public List<ToyPlayModel> getThreeYearVersion() {
        if (threeYearVersion != null) {
            for (ToyPlayModel playModel : threeYearVersion) {
                playModel.setYearVersionType(YearVersionType.VERSION_THREE_YEAR);
            }
        }
        return threeYearVersion;
    }

    public void setThreeYearVersion(List<ToyPlayModel> threeYearVersion) {
        this.threeYearVersion = threeYearVersion;
    }
    
}
