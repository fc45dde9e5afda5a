/*
 * Requests one high-accuracy location fix from the AMap client. It passes the city, when present,
 * to QMLOG, fires QMLOG's launch event, then stops and releases the client. The client is static
 * and is only built when none exists, so an instance created while a fix is pending starts
 * nothing.
 */
package cn.melrimex.mc.locationInfo;

import android.content.Context;
import android.text.TextUtils;

import cn.mivetra.qm.QMLOG;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * @类描述: 定位以及发送日志
 */

public class MapLocation implements AMapLocationListener {
    /**
     * Shared by all instances; it is set back to null after the first fix, so the next
     * construction can start a new request.
     */
    private static  AMapLocationClient  mlocationClient;

    private AMapLocationClientOption  mLocationOption;

    public MapLocation(Context cxt) {
        // When a client already exists, this instance registers no listener and leaves
        // mLocationOption null.
        if (mlocationClient ==null){
            //初始化定位
            mlocationClient = new AMapLocationClient(cxt);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (!TextUtils.isEmpty(location.getCity())) {
            QMLOG.setLocation(location.getCity());
        }

        // The launch event is sent whether or not a city was found.
        QMLOG.eventLaunch();

        mlocationClient.stopLocation();
        mlocationClient.unRegisterLocationListener(this);
        // Clearing the static client lets the next MapLocation start a fresh location request.
        mlocationClient = null;
        mLocationOption = null;
    }
}
