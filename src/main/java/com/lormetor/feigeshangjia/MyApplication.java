package com.lormetor.feigeshangjia;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.lormetor.utils.Utils;

import org.xutils.x;

/**
 * Starts xUtils and the map SDK, and points the app at its server (the server_url setting).
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        SDKInitializer.initialize(this);
        Utils.setServerUrl(getString(R.string.server_url));
    }
}
