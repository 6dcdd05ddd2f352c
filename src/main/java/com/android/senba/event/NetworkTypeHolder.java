/*
 * Carries a network type string; the class offers NET_WIFI, NET_MOBILE and NET_NONE as values for
 * it.
 */
package com.android.senba.event;

/**
 * 网络状态
 */
public class NetworkTypeHolder {


    public static final String NET_WIFI = "wifi";

    public static final String NET_MOBILE = "mobile";

    public static final String NET_NONE = "noNet";

    private String networkType;

    /**
     * Leaves networkType null, which is not the same as NET_NONE.
     */
    public NetworkTypeHolder() {
    }

    public String getNetworkType() {
        return networkType;
    }

    public NetworkTypeHolder(String networkType) {
        this.networkType = networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
