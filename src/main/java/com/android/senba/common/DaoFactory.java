/*
 * Hands out greenDAO DAO objects and helper objects through reflection, using one shared instance
 * that keeps the Context passed when it was first created. createDao gets the DaoSession from
 * SenBaApplication and calls the getter named after the requested class. createDaoHelper calls a
 * static newInstance(Context) on the given class. Both methods catch any failure, print the stack
 * trace and return null, so callers must check the result.
 */
package com.android.senba.common;

import android.content.Context;

import com.android.senba.SenBaApplication;
import com.android.senba.database.DaoSession;
import com.android.senba.util.Logger;

import java.lang.reflect.Method;

/**
 * 分发及管理每个类，具体的dao加载需要反射机制去构造真正的实例
 *
 */
public class DaoFactory {

    private static DaoFactory mDaoFactory;

    private Context mContext;

    private static String TAG = DaoFactory.class.getSimpleName();

    private DaoFactory(Context context) {
        this.mContext = context;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public synchronized static DaoFactory newInstance(Context context) {

        if (mDaoFactory == null)
            mDaoFactory = new DaoFactory(context);
        return mDaoFactory;
    }

    public <T> T createDao(Class<T> dao) {

        T t = null;

        try {

            DaoSession daoSession = SenBaApplication.getDaoSession(mContext);

            //判空
            if (daoSession == null) {
                Logger.log(TAG, "daoSession is null");
            } else {

                Class clazz = daoSession.getClass();

                if (clazz != null) {

                    // For VideoModelDao.class this looks up getVideoModelDao declared on
                    // DaoSession itself; if no such getter exists the lookup throws and the result
                    // is null.
                    Method method = clazz.getDeclaredMethod("get" + dao.getSimpleName());

                    if (method == null)
                        Logger.log(TAG, "can not get the method ,please check the className");
                    t = (T) method.invoke(daoSession);
                } else {
                    Logger.log(TAG, "can not get the class");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    //获取帮助类
    public <T> T createDaoHelper(Class<T> helper) {
        T t = null;
        try {
            Class c = Class.forName(helper.getName());
            t = (T) c.getMethod("newInstance", Context.class).invoke(null, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }


}
