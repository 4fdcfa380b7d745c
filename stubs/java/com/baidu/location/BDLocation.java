// Stand-in for the Baidu location SDK's fix: a fixed point and address from system properties.
package com.baidu.location;

/**
 * Every getter returns a fixed value or a system-property override, unlike the SDK, whose fix
 * comes from real positioning.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private static String p(String key, String def) {
        return System.getProperty(key, def);
    }

    public double getLatitude() {
        return Double.parseDouble(p("standin.latitude", "40.08028"));
    }

    public double getLongitude() {
        return Double.parseDouble(p("standin.longitude", "116.44288"));
    }

    public int getLocType() {
        return TypeNetWorkLocation;
    }

    public float getRadius() {
        return 30f;
    }

    public String getProvince() {
        return p("standin.province", "北京市");
    }

    public String getCity() {
        return p("standin.city", "北京市");
    }

    public String getDistrict() {
        return p("standin.district", "朝阳区");
    }

    public String getStreet() {
        return p("standin.street", "");
    }

    public String getAddrStr() {
        return p("standin.address", getCity() + getDistrict() + getStreet());
    }
}
