// Stand-in for the Baidu search SDK's in-city place query.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city;
    String keyword;
    int pageNum;

    public PoiCitySearchOption city(String c) {
        city = c;
        return this;
    }

    public PoiCitySearchOption keyword(String k) {
        keyword = k;
        return this;
    }

    public PoiCitySearchOption pageNum(int n) {
        pageNum = n;
        return this;
    }
}
