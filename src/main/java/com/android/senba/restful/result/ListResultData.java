package com.android.senba.restful.result;

import java.util.List;

/**
 * Reply envelope whose data is an array.
 */
public class ListResultData<T> extends ResultData<List<T>> {
    /**
     * Adds no fields; getData() returns the list, which may be null.
     */
    private static final long serialVersionUID = 1L;
}
