package com.qihoo.gamecenter.djsdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Stand-in for 360's SDK app info: the package name, and the app key of the manifest meta-data. */
public class AppInfo {
    public static final String APP_KEY = "QHOPENSDK_APPKEY";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppKey(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(APP_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
