package com.android.senba.model;

/**
 * One key/value row of the user's info list.
 */
public class UserSenbaInfoDataModel {
    /**
     * Only getters, so key and value may be null when read.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
