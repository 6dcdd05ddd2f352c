/*
 * Wraps one Baidu LocationClient that, once started, delivers fixes to LocationListener. The
 * listener copies the non-empty address fields into SenBaApplication and then stops the client, so
 * start yields a single update rather than the 1000 ms stream the options request. The helper is a
 * lazily created singleton bound to the first application passed in; later app arguments are
 * ignored.
 */
package com.android.senba.util;

import android.text.TextUtils;

import com.android.senba.SenBaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Helper to get current location
 */
public class LocationHelper {
    private static LocationHelper instance;

    private SenBaApplication app;
    private LocationClient locationClient;
    private LocationListener listener;
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String coordType = "gcj02";

    private LocationHelper(SenBaApplication app) {
        this.app = app;
        locationClient = new LocationClient(app);
        listener = new LocationListener();
        locationClient.registerLocationListener(listener);
        // Options are applied after the listener is registered and before any start call.
        configureOption();
    }

    public static synchronized LocationHelper getInstance(SenBaApplication app) {
        if (instance == null) {
            instance = new LocationHelper(app);
        }
        return instance;
    }

    private void configureOption() {
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(locationMode);
        mOption.setCoorType(coordType);
        mOption.setScanSpan(1000);
        mOption.setIsNeedAddress(true);
        locationClient.setLocOption(mOption);
    }

    public void start() {
        locationClient.start();
    }

    public void stop() {
        locationClient.stop();
    }

    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Empty or null fields are skipped, so earlier values in the application stay. The
            // address string goes to setToken and the district to setDeviceId.
            if (!TextUtils.isEmpty(bdLocation.getAddrStr())) {
                app.setToken(bdLocation.getAddrStr());
            }
            if (!TextUtils.isEmpty(bdLocation.getProvince())) {
                app.setLocationProvince(bdLocation.getProvince());
            }
            if (!TextUtils.isEmpty(bdLocation.getCity())) {
                app.setCity(bdLocation.getCity());
            }
            if (!TextUtils.isEmpty(bdLocation.getDistrict())) {
                app.setDeviceId(bdLocation.getDistrict());
            }
            stop();
        }
    }
}
