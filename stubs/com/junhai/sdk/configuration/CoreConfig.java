// Stand-in for the publisher's SDK (sign-in, billing, sharing; not served): its configuration, read from the app's manifest meta-data.
package com.junhai.sdk.configuration;

import android.content.Context;
import android.content.pm.PackageManager;

public class CoreConfig {
    private final String appId;

    private CoreConfig(String appId) {
        this.appId = appId;
    }

    public static CoreConfig getInstance(Context context) {
        try {
            return new CoreConfig(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("junhai_app_id"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getAppId() {
        return appId;
    }
}
