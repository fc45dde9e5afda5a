// Stand-in for the AMap 3D map SDK (not served): a marker icon (a drawable resource id).
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
