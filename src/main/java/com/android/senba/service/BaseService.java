/*
 * Base for the app's services: binding returns null unless a subclass overrides onBind. Static
 * helpers start a service only when ActivityManager does not list its class among up to 256
 * running services, check that list, or stop a service by class.
 */
package com.android.senba.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

/**
 * 自定义的Service基类，防止service重复启动
 * 
 */
public abstract class BaseService extends Service {
    
    /**
     * 查询运行中服务的最大数量
     */
    private static final int RUNNING_SERVICE_LIMIT = 256;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Skips startService when the class already shows as running, so onStartCommand is not
     * triggered again for it.
     */
    public static void start(Context context, Class serviceClass) {
        if (!isServiceRunning(context, serviceClass)) {
            context.startService(new Intent(context, serviceClass));
        }
    }
    
    public static boolean isServiceRunning(Context context, Class serviceClass) {
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> lis = manager.getRunningServices(RUNNING_SERVICE_LIMIT);
        if (lis.size() != 0) {
            for (int i = 0; i < lis.size(); i++) {
                // Compared by fully qualified class name; an empty list leaves the result false.
                if (lis.get(i).service.getClassName().equals(serviceClass.getName())) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
    
    public static void stopRunningService(Context context, Class serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        context.stopService(intent);
    }
    
}
