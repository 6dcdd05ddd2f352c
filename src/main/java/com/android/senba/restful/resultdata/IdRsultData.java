package com.android.senba.restful.resultdata;

/**
 * Id the server gave to a new comment or message.
 */
public class IdRsultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    /**
     * A string, not a number; compare with equals, not ==.
     */
    private String id;

    public String getId() {
        return id;
    }
}
