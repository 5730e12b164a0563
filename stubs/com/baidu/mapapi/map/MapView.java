// Stand-in for Baidu's map view (a map renderer that can't be had here). It keeps a centre and a
// list of markers, and draws each marker as a dot with its title, placed by its offset from the
// centre (one tenth of a degree spans the shorter side of the view).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private static final double SPAN_DEGREES = 0.1;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double centerLatitude;
	private double centerLongitude;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		paint.setTextSize(28);
	}

	public void setCenter(double latitude, double longitude) {
		centerLatitude = latitude;
		centerLongitude = longitude;
		invalidate();
	}

	public double getCenterLatitude() {
		return centerLatitude;
	}

	public double getCenterLongitude() {
		return centerLongitude;
	}

	public void addMarker(String title, double latitude, double longitude) {
		markers.add(new Marker(title, latitude, longitude));
		invalidate();
	}

	public void clearMarkers() {
		markers.clear();
		invalidate();
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double scale = Math.min(getWidth(), getHeight()) / SPAN_DEGREES;
		for (Marker m : markers) {
			float x = (float) (getWidth() / 2.0 + (m.longitude - centerLongitude) * scale);
			float y = (float) (getHeight() / 2.0 - (m.latitude - centerLatitude) * scale);
			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, 10, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(m.title, x + 14, y + 10, paint);
		}
	}

	/** One place shown on the map. */
	public static class Marker {
		public final String title;
		public final double latitude;
		public final double longitude;

		public Marker(String title, double latitude, double longitude) {
			this.title = title;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}
}
