package com.galmeto.base.env;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Keys of outside services, read from the application's meta-data in the manifest
 * (<meta-data android:name="ZC_APPKEY" .../> and so on). Empty until init runs, or when the
 * manifest does not name them.
 */
public final class EnvironmentConfig {

    /** App key of the customer-service chat (Sobot). */
    public static String ZC_APPKEY = "";
    /** Skill group of the customer-service chat. */
    public static String ZC_GROUPID = "";
    /** The IM big group every user joins. */
    public static String IMSDK_BIGGROUDID = "";

    private EnvironmentConfig() {
    }

    public static void init(Context context) {
        Bundle metaData;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (metaData == null) {
            return;
        }
        ZC_APPKEY = read(metaData, "ZC_APPKEY");
        ZC_GROUPID = read(metaData, "ZC_GROUPID");
        IMSDK_BIGGROUDID = read(metaData, "IMSDK_BIGGROUDID");
    }

    /**
     * A numeric value in the manifest comes back as a number, so it is turned into text.
     */
    private static String read(Bundle metaData, String key) {
        Object value = metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
