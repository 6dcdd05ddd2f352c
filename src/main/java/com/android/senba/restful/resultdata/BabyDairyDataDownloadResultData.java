/*
 * Data object for one downloaded diary record, read only through getters.
 */
package com.android.senba.restful.resultdata;

/**
 * One stored diary record; date is yyyyMMdd.
 */
public class BabyDairyDataDownloadResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * The int typeId defaults to 0 if absent; value and date stay raw text that callers must parse
     * themselves.
     */
    private int typeId;
    private String value;
    private String date;

    public String getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getValue() {
        return value;
    }

    public String getDate() {
        return date;
    }
}
