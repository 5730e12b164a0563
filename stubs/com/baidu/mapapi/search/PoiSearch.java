// Stand-in for Baidu's place search (a service that can't be had here). It searches the places of
// a CSV file named by the system property baidu.poi.file, one place a line:
// name,address,city,latitude,longitude. A place matches a keyword that its name contains; results
// come ten a page.
package com.baidu.mapapi.search;

import android.location.Location;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	public static final int PAGE_CAPACITY = 10;

	/** Places of the keyword within radius metres of the point, nearest first. */
	public PoiResult searchNearby(String keyword, final double latitude, final double longitude,
			int radius, int pageIndex) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo p : load()) {
			if (p.name.contains(keyword) && distance(latitude, longitude, p) <= radius) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Float.compare(distance(latitude, longitude, a), distance(latitude, longitude, b));
			}
		});
		return page(found, pageIndex);
	}

	/** Places of the keyword in the city whose name contains the given one. */
	public PoiResult searchInCity(String city, String keyword, int pageIndex) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo p : load()) {
			if (p.city.contains(city) && p.name.contains(keyword)) {
				found.add(p);
			}
		}
		return page(found, pageIndex);
	}

	private static float distance(double latitude, double longitude, PoiInfo p) {
		float[] result = new float[1];
		Location.distanceBetween(latitude, longitude, p.latitude, p.longitude, result);
		return result[0];
	}

	private static PoiResult page(List<PoiInfo> found, int pageIndex) {
		int total = (found.size() + PAGE_CAPACITY - 1) / PAGE_CAPACITY;
		int from = Math.min(pageIndex * PAGE_CAPACITY, found.size());
		int to = Math.min(from + PAGE_CAPACITY, found.size());
		return new PoiResult(new ArrayList<PoiInfo>(found.subList(from, to)), pageIndex, total);
	}

	private static List<PoiInfo> load() {
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		String file = System.getProperty("baidu.poi.file");
		if (file == null) {
			return places;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split(",");
				if (f.length < 5) {
					continue;
				}
				PoiInfo p = new PoiInfo();
				p.name = f[0].trim();
				p.address = f[1].trim();
				p.city = f[2].trim();
				p.latitude = Double.parseDouble(f[3].trim());
				p.longitude = Double.parseDouble(f[4].trim());
				places.add(p);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return places;
	}
}
