/*
 * Starts AMap location requests for sign-in with addresses, reusing one client per helper: a
 * running request is stopped, and the new listener replaces the old one before locating again.
 */
package com.telrolia.ecloudbase.common;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper {
    private AMapLocationClient locationClient;

    /**
     * A null listener returns without touching the client; the context is used only when the first
     * client is created.
     */
    public void requestLocation(Context context, AMapLocationListener listener) {
        if (listener == null)
            return;
        if (locationClient != null) {
            locationClient.stopLocation();
        } else {
            locationClient = new AMapLocationClient(context);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(true);
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(listener);
        locationClient.startLocation();
    }
}
