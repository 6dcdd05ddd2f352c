package com.android.senba.restful.resultdata;

import java.util.List;

/**
 * Server ids of the uploaded diary records, in upload order.
 */
public class BabyDairyDataUploadResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    /**
     * The i-th id belongs to the i-th uploaded record, so order must match.
     */
    private List<Integer> ids;

    public List<Integer> getIds() {
        return ids;
    }
}
