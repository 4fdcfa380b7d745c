// Stand-in for the Baidu location SDK's options (accepted and ignored).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public void setOpenGps(boolean b) {
    }

    public void setCoorType(String s) {
    }

    public void setIsNeedAddress(boolean b) {
    }

    public void setScanSpan(int ms) {
    }

    public void setAddrType(String s) {
    }

    public void setLocationMode(LocationMode m) {
    }

    public void setIsNeedLocationDescribe(boolean b) {
    }

    public void setIsNeedLocationPoiList(boolean b) {
    }
}
