/*
 * Process-wide registry of listeners that are told when a new message exists. notifyHasMessage
 * calls each registered listener in insertion order on the caller's thread.
 */
package com.android.senba.utils;

import java.util.ArrayList;
import java.util.List;

public class NotifyMessageObserver {
    private static NotifyMessageObserver mNotifyMessageObserver;
    /**
     * Plain list: adding the same observer twice makes it notified twice.
     */
    private List<NotifyMessageStateObserver> mList = new ArrayList<NotifyMessageStateObserver>();
    public static synchronized NotifyMessageObserver newInstance(){
        if(mNotifyMessageObserver==null){
            mNotifyMessageObserver = new NotifyMessageObserver();
        }
        return mNotifyMessageObserver;
    }
    public void addObserver(NotifyMessageStateObserver stateObserver){
        mList.add(stateObserver);
    }
    public void removeObserver(NotifyMessageStateObserver stateObserver){
        mList.remove(stateObserver);
    }
    /**
     * A listener that adds or removes observers inside its callback makes the for-each loop throw
     * ConcurrentModificationException.
     */
    public void notifyHasMessage(){
        for(NotifyMessageStateObserver notifyMessageStateObserver:mList){
            notifyMessageStateObserver.nofiyHasNewMsg();
        }
    }
    /**
     * After clear, this instance can no longer be used because mList is null. newInstance then
     * builds a fresh one.
     */
    public void clear(){
        this.mList.clear();
        mList = null;
        mNotifyMessageObserver=null;
    }
    public interface NotifyMessageStateObserver{
        void nofiyHasNewMsg();
    }
}
