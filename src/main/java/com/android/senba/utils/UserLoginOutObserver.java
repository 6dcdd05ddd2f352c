/*
 * Process-wide registry of listeners told when the user logs out. LoginOrLoginoutUtils.clearData
 * calls notifyUserLoginOut after the local data is wiped.
 */
package com.android.senba.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * componet 涉及到关于用户登录登出状态的处理请及时处理
 */
public class UserLoginOutObserver {
    public static UserLoginOutObserver mUserLoginOutOberver;

    public static synchronized UserLoginOutObserver newInstance(){
        if(mUserLoginOutOberver==null){
            mUserLoginOutOberver = new UserLoginOutObserver();
        }
        return mUserLoginOutOberver;
    }
    /**
     * Created on the first addObserver call. Because it is a HashSet, adding the same listener
     * twice keeps one entry, and notification order is not defined.
     */
    private Set<UserLoginOutListener> mObservers;
    public void addObserver(UserLoginOutListener userLoginOutListener){
        if(mObservers==null){
            mObservers = new HashSet<UserLoginOutListener>();
        }
        mObservers.add(userLoginOutListener);
    }
    public void removeObserver(UserLoginOutListener userLoginOutListener){
        if(mObservers!=null){
            mObservers.remove(userLoginOutListener);
        }
    }
    public void clearObservers(){
        if(mObservers!=null){
            mObservers.clear();
        }
    }
    /**
     * Does nothing before any listener has been added. A listener that removes itself inside
     * onUserLoginOut makes the loop throw ConcurrentModificationException.
     */
    public void notifyUserLoginOut(){
        if(mObservers!=null){
            for(UserLoginOutListener userLoginOutListener:mObservers){
                userLoginOutListener.onUserLoginOut();
            }
        }
    }
    public interface UserLoginOutListener{
         void onUserLoginOut();
    }
}
