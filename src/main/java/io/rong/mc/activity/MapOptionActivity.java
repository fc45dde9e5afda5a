/*
 * Map screen for chat location messages, with two modes. With a "location" extra it only shows a
 * titled marker at the message's point. Without one it starts at a fixed default point, locates
 * the device once, and keeps a marker pinned to the screen centre; each time panning stops it
 * builds a LocationMessage for the map centre and reverse-geocodes that point to refresh the
 * address. The send menu item hands the message to the callback held by DemoContext and clears it.
 * onDestroy reports failure to any callback still registered and releases the location client. The
 * map fragment is added in onCreate, and its map is read on the first onResume.
 */
package io.rong.mc.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import cn.melrimex.mc.R;
import cn.melrimex.mc.framwork.utils.PackageUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import io.rong.mc.config.DemoContext;
import io.rong.message.LocationMessage;

public class MapOptionActivity extends FragmentActivity implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, LocationSource,
        AMapLocationListener {
    /**
     * Null until the first onResume, so no setMarker call can run before initMap.
     */
    private AMap aMap;
    /**
     * Elements 0 and 1 are used as the x and y pixel extents when centring the marker.
     */
    int[] screenSize;
    private SupportMapFragment aMapFragment;
    private final static String MAP_FRAGMENT_TAG = "map";
    private GeocodeSearch geocoderSearch;
    /**
     * Latest resolved address, from a device fix or a reverse geocode; it becomes the marker title
     * and the POI that is sent.
     */
    String addressName;
    MarkerOptions markerOptions;
    /**
     * In view mode this is the received message; in pick mode it is rebuilt on each camera stop
     * and on the first good fix.
     */
    LocationMessage mMsg;
    LatLng mLatLng;
    // 自定义系统定位小蓝点
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("location")) {
            mMsg = getIntent().getParcelableExtra("location");
            // View mode: the camera and marker use the message's coordinates.
            mLatLng = new LatLng(mMsg.getLat(), mMsg.getLng());
            getActionBar().hide();
        } else {
            // Pick mode: the camera starts at this fixed point until the one-off device fix moves
            // the view.
            mLatLng = new LatLng(34.7466, 113.625367);
            getActionBar().setTitle("地图");
        }
        geocoderSearch = new GeocodeSearch(this);
        // 设置回调监听器
        geocoderSearch.setOnGeocodeSearchListener(this);
        init();
    }

    private void init() {
        screenSize = PackageUtils.getScreenWidthandHeight(this);
        AMapOptions aOptions = new AMapOptions();
        aOptions.zoomGesturesEnabled(true);
        aOptions.scrollGesturesEnabled(true);
        aOptions.tiltGesturesEnabled(false);
        // Zoom 16 with tilt 30; the field is static, so each new instance overwrites it.
        startCamera = new CameraPosition.Builder().target(mLatLng).zoom(16).bearing(0).tilt(30).build();
        aOptions.camera(startCamera);
        // Only the first init adds the fragment; the tag is MAP_FRAGMENT_TAG.
        if (aMapFragment == null) {
            aMapFragment = SupportMapFragment.newInstance(aOptions);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(android.R.id.content, aMapFragment, MAP_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }

    }

    static CameraPosition startCamera;

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment transaction from onCreate commits asynchronously, so the map is fetched
        // here rather than in init.
        initMap();
    }

    private void setUpMap() {
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMapTextZIndex(40);
        aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点。
    }

    private void initMap() {
        // Only the first resume sets up the map; later resumes keep the existing listeners and
        // marker.
        if (aMap == null) {
            aMap = aMapFragment.getMap();
            if (mMsg != null) {
                setMarker(mMsg);
            } else {
                // The camera listener is set only in pick mode, so a viewed message's marker stays
                // fixed to its coordinates.
                aMap.setOnCameraChangeListener(this);
                setMarker("");
                setUpMap();
            }

        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 0 with a non-null formatted address updates addressName; otherwise the
        // previous address and marker stay.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                setMarker(addressName);
            }
        }
    }

    /**
     * Clears every overlay and re-adds one marker, with a title only when the address is
     * non-empty; it runs on every camera change.
     */
    private void setMarker(String addressName) {
        aMap.clear();
        markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_localtion_tencent));
        if (!TextUtils.isEmpty(addressName)) {
            markerOptions.title(addressName);
        }
        markerOptions.draggable(false);
        markerOptions.visible(true);
        Marker marker = aMap.addMarker(markerOptions);
        // 标记固定在屏幕中心
        marker.setPositionByPixels(screenSize[0] / 2, screenSize[1] / 2);
        marker.showInfoWindow();
    }

    /**
     * This marker is placed at geographic coordinates, so it moves with the map instead of staying
     * centred.
     */
    private void setMarker(LocationMessage mMsg) {
        aMap.clear();
        markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_localtion_tencent));
        markerOptions.title(mMsg.getPoi());
        markerOptions.draggable(false);
        markerOptions.visible(true);
        markerOptions.position(new LatLng(mMsg.getLat(), mMsg.getLng()));
        Marker marker = aMap.addMarker(markerOptions);
        marker.showInfoWindow();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // During movement the marker is redrawn without a title, hiding the old address until a
        // new one resolves.
        setMarker("");
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLng latLng = cameraPosition.target;
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Looks up an address within 50 m of the centre point, in AMap's own coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
        // The search is asynchronous, so this message gets the address from before this query; the
        // newer address is applied at send time through setPoi.
        mMsg = LocationMessage.obtain(latLng.latitude, latLng.longitude, addressName,getMapUri(latLng.latitude, latLng.longitude));
    }

    /**
     * Builds a 240*240 static map image URL at zoom 16 with a marker labelled A at the point.
     */
    private Uri getMapUri(double lat, double lng) {
        int zoom = 16;
        String size = "240*240";
        String key = "YOUR_AMAP_KEY";
        // The static map API takes longitude before latitude, so lng comes first in both location
        // and markers.
        String url = "http://restapi.amap.com/v3/staticmap?location=" + lng + "," + lat + "&zoom=" + zoom + "&size=" + size + "&markers=mid,,A:" + lng + "," + lat + "&key=" + key;
        return Uri.parse(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
         getMenuInflater().inflate(R.menu.map_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_send:
            if (mMsg != null) {
                if (!TextUtils.isEmpty(addressName)) {
                    mMsg.setPoi(addressName);
                }
                // The callback is cleared right after success, so onDestroy does not also report
                // failure to it.
                DemoContext.getInstance().getLastLocationCallback().onSuccess(mMsg);
                DemoContext.getInstance().setLastLocationCallback(null);
                finish();
            } else {
                // With no message yet, the screen stays open and the callback stays registered.
                DemoContext.getInstance().getLastLocationCallback().onFailure("定位失败");
            }
            break;

        default:
            break;
        }
        return true;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mLocationOption.setInterval(2000);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // A null client is tolerated, so calling this again does nothing more.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.unRegisterLocationListener(this);
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only the first fix with error code 0 is used; a failed fix is logged and updates
        // continue.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);
                addressName = aMapLocation.getAddress();
                setMarker(addressName);
                // Location stops after one good fix; from then on only camera moves change the
                // picked point.
                deactivate();
                mMsg = LocationMessage.obtain(aMapLocation.getLatitude(), aMapLocation.getLongitude(), addressName,getMapUri(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A callback still registered means nothing was sent, so it is told of the failure before
        // being cleared.
        if (DemoContext.getInstance().getLastLocationCallback() != null) {
            DemoContext.getInstance().getLastLocationCallback().onFailure("失败");
        }
        DemoContext.getInstance().setLastLocationCallback(null);
        super.onDestroy();
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.unRegisterLocationListener(this);
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

}
