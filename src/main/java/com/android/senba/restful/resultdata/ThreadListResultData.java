/*
 * Carries the response for a thread list: a list of ThreadModel posts plus the club information as
 * a FansGroupModel. Both fields are stored and returned as the same references, so a getter yields
 * null when the payload left that field unset.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.FansGroupModel;
import com.android.senba.model.ThreadModel;

import java.util.List;

public class ThreadListResultData extends BaseRestfulResultData {
    
    private static final long serialVersionUID = 1L;
    /**
     * 帖子信息列表
     */
    private List<ThreadModel> threadList;
    /**
     * 俱乐部信息
     */
    private FansGroupModel clubInfo;
    
    public List<ThreadModel> getThreadList() {
        return threadList;
    }
    
    public void setThreadList(List<ThreadModel> threadList) {
        this.threadList = threadList;
    }
    
    public FansGroupModel getClubInfo() {
        return clubInfo;
    }
    
    public void setClubInfo(FansGroupModel clubInfo) {
        this.clubInfo = clubInfo;
    }
}
