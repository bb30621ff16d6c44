/* Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves in a form that runs here: moves and zooms its MapView. */
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Unclamped here; the add-on clamps to 1..21.
     */
    public int setZoom(int zoom) {
        mapView.zoom = zoom;
        mapView.invalidate();
        return zoom;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }
}
