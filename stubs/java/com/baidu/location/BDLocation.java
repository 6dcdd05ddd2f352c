// Stand-in for the Baidu location SDK's BDLocation (one fix with its address parts).
package com.baidu.location;

public class BDLocation {

    private String addrStr;
    private String province;
    private String city;
    private String district;

    public BDLocation(String addrStr, String province, String city, String district) {
        this.addrStr = addrStr;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
