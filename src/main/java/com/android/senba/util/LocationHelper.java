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

    /**
     * Private: the single instance comes from getInstance, bound to the first app passed in; later
     * app arguments are ignored.
     */
    private LocationHelper(SenBaApplication app) {
        this.app = app;
        locationClient = new LocationClient(app);
        listener = new LocationListener();
        locationClient.b(listener);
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
        mOption.a(coordType);
        mOption.a(1000);
        mOption.a(true);
        locationClient.setLocOption(mOption);
    }

    public void start() {
        locationClient.h();
    }

    public void stop() {
        locationClient.i();
    }

    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Each value only overwrites the app's field when non-empty, so an empty reading keeps
            // the previous value.
            if (!TextUtils.isEmpty(bdLocation.t())) {
                app.setToken(bdLocation.t());
            }
            if (!TextUtils.isEmpty(bdLocation.u())) {
                app.setUserId(bdLocation.u());
            }
            if (!TextUtils.isEmpty(bdLocation.v())) {
                app.setCity(bdLocation.v());
            }
            if (!TextUtils.isEmpty(bdLocation.z())) {
                app.setDeviceId(bdLocation.z());
            }
            // Stops after the first callback, so each start() yields one reading.
            stop();
        }
    }
}
