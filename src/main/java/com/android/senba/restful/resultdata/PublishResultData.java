package com.android.senba.restful.resultdata;

import com.android.senba.model.ThreadModel;

/**
 * Reply to publishing a baby time (id) or a thread (tid, threadInfo).
 */
public class PublishResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    /**
     * Only id is set for a baby time, only tid and threadInfo for a thread; check which applies.
     */
    private String id;
    private String tid;
    private ThreadModel threadInfo;

    public String getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public ThreadModel getThreadInfo() {
        return threadInfo;
    }
}
