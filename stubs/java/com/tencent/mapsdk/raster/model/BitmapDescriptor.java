// Stand-in for Tencent map's BitmapDescriptor: a marker icon.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
}
