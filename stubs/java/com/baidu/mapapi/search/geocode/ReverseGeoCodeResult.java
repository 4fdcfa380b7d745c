// Stand-in for the Baidu search SDK's reverse geocode answer.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Only four address fields exist here; the SDK's component has more, such as the street number.
 */
public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }

    String address;
    final AddressComponent detail = new AddressComponent();
    List<PoiInfo> poiList;

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return detail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
