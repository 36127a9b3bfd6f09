// Stand-in for Tencent map's MapController: where the map looks and how close.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.GeoPoint;

public class MapController {
    private GeoPoint center;
    private int zoom;

    public void setZoom(int zoom) { this.zoom = zoom; }
    public int getZoomLevel() { return zoom; }
    public void setCenter(GeoPoint center) { this.center = center; }
    public GeoPoint getCenter() { return center; }

    /** No tiles to move over, so the map is at once where it should end. */
    public void animateTo(GeoPoint point) {
        center = point;
    }
}
