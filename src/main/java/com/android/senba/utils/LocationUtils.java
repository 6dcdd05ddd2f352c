/*
 * Wraps a single Baidu LocationClient that is built once, set up for high-accuracy gcj02 fixes
 * with address lookup and a 1000 ms request interval, and started or stopped on demand. Results
 * arrive on MyLocationListener, which copies the non-empty location fields into the shared
 * application object and then stops the client. A call to startLocation therefore normally ends
 * after the first result arrives.
 */
package com.android.senba.utils;

import android.text.TextUtils;

import com.android.senba.SenBaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 获取地址信息的工具类
 */
public class LocationUtils {
    private SenBaApplication mAppContext;
    private static LocationUtils mLocationUtils;
    private MyLocationListener mMyLocationListener;
    private LocationClient mLocationClient;
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "gcj02";

    /**
     * Lazy singleton guarded by the class lock. Only the application passed on the first call is
     * kept, and later arguments are ignored.
     */
    public static synchronized LocationUtils newInstant(SenBaApplication context){
        if(mLocationUtils==null){
            mLocationUtils = new LocationUtils(context);
        }
        return mLocationUtils;
    }

    private LocationUtils(SenBaApplication region){
        mAppContext = region;
        mLocationClient = new LocationClient(region);
        mMyLocationListener =  new MyLocationListener();
        // The listener is registered here, before start can be called, so results always have a
        // receiver.
        mLocationClient.registerLocationListener( mMyLocationListener );
        initLocation();
        return;
    }

    private  void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType(tempcoor);//可选，默认gcj02，设置返回的定位结果坐标系

        int span=1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);
    }
    public void startLocation(){
        mLocationClient.start();
    }
    public void stopLocation(){
        mLocationClient.stop();
    }
    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            //Receive Location
            if(!TextUtils.isEmpty(location.getAddrStr())){
                mAppContext.setToken(location.getAddrStr());
            }
            // Each field is written only when it is non-empty, so a partial fix keeps the province
            // or city stored earlier instead of blanking it.
            if(!TextUtils.isEmpty(location.getProvince())){
                mAppContext.setLocationProvince(location.getProvince());
            }
            if(!TextUtils.isEmpty(location.getCity())){
                mAppContext.setCity(location.getCity());
            }
            if(!TextUtils.isEmpty(location.getDistrict())){
                mAppContext.setDeviceId(location.getDistrict());
            }
            // Stopping here ends the repeating 1000 ms requests once any result has arrived.
            // startLocation must be called again to get a new fix.
            stopLocation();
        }
    }
}
