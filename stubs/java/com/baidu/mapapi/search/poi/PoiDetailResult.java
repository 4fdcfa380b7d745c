// Stand-in for the Baidu search SDK's place detail answer (the app reads nothing from it).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
