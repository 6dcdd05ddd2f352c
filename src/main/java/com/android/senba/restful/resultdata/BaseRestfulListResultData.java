package com.android.senba.restful.resultdata;

import java.util.List;

/**
 * Holds the array of a list reply (see ListDataCallBack); never read from the wire.
 */
public class BaseRestfulListResultData<T> extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    /**
     * Filled by code after parsing, since the wire never carries this field.
     */
    public void setList(List<T> list) {
        this.list = list;
    }
}
