// Stand-in for the Umeng common SDK (com.umeng.umsdk:common, UMConfigure). Pre-init and init take the
// app key and channel and do nothing else.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void preInit(Context context, String key, String channelId) {
    }

    public static void init(Context context, String key, String channelId, int deviceType, String pushSecret) {
    }
}
