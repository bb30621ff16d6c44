/* Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves in a form that runs here:
   converts between points and the MapView's pixels, Web Mercator around its centre at its zoom. */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    /* The pixels around the whole world at the map's zoom. */
    private double worldSize() {
        return 256 * Math.pow(2, mapView.zoom);
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        out.x = (int) Math.round((x(point) - x(mapView.center)) * worldSize() + mapView.getWidth() / 2.0);
        out.y = (int) Math.round((y(point) - y(mapView.center)) * worldSize() + mapView.getHeight() / 2.0);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double worldX = x(mapView.center) + (x - mapView.getWidth() / 2.0) / worldSize();
        double worldY = y(mapView.center) + (y - mapView.getHeight() / 2.0) / worldSize();
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
        double lon = worldX * 360 - 180;
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
    }

    /* A point's place on the world, from 0 to 1, west to east and north to south. */
    private static double x(GeoPoint point) {
        return (point.getLongitudeE6() / 1E6 + 180) / 360;
    }

    private static double y(GeoPoint point) {
        double lat = Math.toRadians(point.getLatitudeE6() / 1E6);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }
}
