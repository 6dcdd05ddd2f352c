/*
 * Builds one Retrofit RestAdapter aimed at AppConfig.CURRENT_API_URL and uses it to create
 * implementations of request interfaces. Full request logging is on only when Logger.DEBUG is
 * true.
 */
package com.android.senba.common;

import com.android.senba.config.AppConfig;
import com.android.senba.util.Logger;

import retrofit.RestAdapter;

/**
 * 获取请求接口的工厂类
 */
public class RestApiInterfaceFactory {

    //唯一的接口类实例
    private static RestApiInterfaceFactory mRestApiInterfaceFactory;

    //连接类
    private RestAdapter mRestAdapter;

    private RestApiInterfaceFactory() {

        RestAdapter.Builder b = new RestAdapter.Builder().setEndpoint(AppConfig.CURRENT_API_URL);
        mRestAdapter = b
                .setLogLevel(Logger.DEBUG ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .build();

    }

    /**
     * 创建工厂类单例
     */
    public synchronized static RestApiInterfaceFactory newInstance() {
        // Synchronized so two threads cannot both see null and build two adapters.
        if (mRestApiInterfaceFactory == null)
            mRestApiInterfaceFactory = new RestApiInterfaceFactory();
        return mRestApiInterfaceFactory;
    }

    /**
     * @param clazz 获取不同的请求接口
     */
    public <T> T createApiInterface(Class<T> clazz) {
        return mRestAdapter.create(clazz);
    }

    /**
     * 切换环境
     */
    public void changeEnvironment(){
        // Clearing the singleton makes the next newInstance build a fresh adapter that reads the
        // endpoint again, so a changed URL takes effect.
        mRestApiInterfaceFactory =null;
        mRestAdapter =null;
    }

}
