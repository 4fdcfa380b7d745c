// Stand-in for the Baidu search SDK's indoor place answer (named in the listener only).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
