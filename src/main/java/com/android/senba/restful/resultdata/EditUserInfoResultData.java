package com.android.senba.restful.resultdata;

/**
 * Reply to a profile edit; avatar is the new avatar URL.
 */
public class EditUserInfoResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the reply has no avatar field.
     */
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
