// Stand-in for Baidu's place search (a service that can't be had here): one page of places.
package com.baidu.mapapi.search;

import java.util.List;

public class PoiResult {
	private final List<PoiInfo> pois;
	private final int currentPageNum;
	private final int totalPageNum;

	PoiResult(List<PoiInfo> pois, int currentPageNum, int totalPageNum) {
		this.pois = pois;
		this.currentPageNum = currentPageNum;
		this.totalPageNum = totalPageNum;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/** Zero-based index of this page. */
	public int getCurrentPageNum() {
		return currentPageNum;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}
}
