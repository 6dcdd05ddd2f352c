package com.android.senba.restful.resultdata;

import com.android.senba.model.BannerModel;

import java.util.List;

/**
 * Banners, with the catalog timeStamp they belong to.
 */
public class BannerResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    /**
     * The timeStamp comes from BaseRestfulResultData; list is null if absent.
     */
    private List<BannerModel> list;

    public List<BannerModel> getList() {
        return list;
    }
}
