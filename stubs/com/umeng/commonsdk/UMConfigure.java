// Stand-in for the Umeng common SDK (com.umeng.umsdk:common, UMConfigure). It only records that
// pre-init and init happened and with which app key and channel.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static volatile boolean preInitDone;
    private static volatile boolean initDone;
    private static volatile String appKey;
    private static volatile String channel;

    private UMConfigure() {
    }

    public static void preInit(Context context, String key, String channelId) {
        preInitDone = true;
        appKey = key;
        channel = channelId;
    }

    public static void init(Context context, String key, String channelId, int deviceType, String pushSecret) {
        initDone = true;
        appKey = key;
        channel = channelId;
    }

    public static boolean isPreInit() {
        return preInitDone;
    }

    public static boolean isInit() {
        return initDone;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
