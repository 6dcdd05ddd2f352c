package com.android.senba.restful.resultdata;

import java.util.List;

/**
 * Nicknames that no user has taken yet.
 */
public class UnUseedNickNameResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    /**
     * Null if the reply has none; may also be empty.
     */
    private List<String> nicknames;

    public List<String> getNicknames() {
        return nicknames;
    }
}
