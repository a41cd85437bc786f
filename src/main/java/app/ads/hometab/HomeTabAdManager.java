/*
 * Decides when to load a full-screen interstitial ad on three triggers: a cold launch, a return
 * from the background, and switching bottom tabs. Each trigger is gated by the ad place's daily
 * cap, its time intervals and, for tabs, a tap count. A single shared instance holds this state;
 * the constructor resolves the ad place and registers lifecycle callbacks that record when the app
 * went to the background. Every trigger that passes its checks calls loadInterstitial, which
 * resets the tab gates, starts the request and adds one to a per-day counter. That counter is
 * saved under a key built from today's date.
 */
package app.ads.hometab;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrotor.quicklymake.bean.BottomTabItem;
import com.norrotor.quicklymake.ui.MainActivity;
import com.icecream.adshell.http.AdBean;

import app.ads.report.AdEventType;
import app.ads.report.AdSdkReporter;
import app.ads2.BaseAdListener;
import app.network.json.GsonHelper;

import app.sdk.ad.interstitial.InterstitialAd;
import app.lib.base.App;
import app.adsdk.AdRequestConfig;
import app.adsdk.AdPlatform;
import app.adsdk.AdPosition;
import app.adloader.config.AdConfig;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeTabAdManager {

    /**
     * Created eagerly, so the constructor runs when the class is first loaded. At that point it
     * reads AdConfig and registers callbacks on App.getInstance().
     */
    public static final HomeTabAdManager instance = new HomeTabAdManager();

    /**
     * Counts qualifying tab taps since the last loadInterstitial call, which sets it back to 0.
     */
    public AtomicInteger tabCount = new AtomicInteger(0);

    /**
     * Wall-clock milliseconds of the last loadInterstitial call, used as the start of the tab-ad
     * time gap.
     */
    public long lastInterstitialTime;
    public InterstitialAd interstitialAd;

    public AdBean.AdPlace tabPlace;

    public AtomicInteger dailyShowCount = new AtomicInteger(0);

    //dailyShowCount所属日期的key
    public String dailyKey;

    //应用退出后台的时间
    public long backgroundTime;

    //应用是否在后台
    public boolean inBackground = false;

    /**
     * Label passed with every reported ad event. Each trigger sets it just before calling
     * loadInterstitial.
     */
    public String adTrigger;

    /**
     * Set when a request starts and cleared only by the error or close callback; while true,
     * further loads return early.
     */
    public boolean loading = false;

    public static HomeTabAdManager getInstance() {
        return instance;
    }


    public HomeTabAdManager() {
        // Uses the named place when configured; otherwise it asks for the place with an empty id.
        // If tabPlace ends up null, each of the three triggers returns without loading.
        if(AdConfig.getInstance().hasPlace("10029table8A")){
            tabPlace = AdConfig.getInstance().getPlace("10029table8A");
            LogUtils.dTag("HomeTabAdManager","广告id:"+"10029table8A");
        }else{
            tabPlace = AdConfig.getInstance().getPlace("");
            LogUtils.dTag("HomeTabAdManager","广告id:"+"");
        }
        LogUtils.dTag("HomeTabAdManager","当前广告配置："+ GsonHelper.INSTANCE.toJson(tabPlace));
        // The key holds today's date, so a new day reads a fresh count of 0. The count is read
        // here and again by getDailyShowCount once the date has changed.
        getDailyShowCount();

        App.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                LogUtils.dTag("HomeTabAdManager","应用切换回前台："+AppUtils.isAppForeground()+"  "+inBackground);
                // Clears the background flag only once the app as a whole is in the foreground
                // again.
                if(AppUtils.isAppForeground() && inBackground) {
                    inBackground = false;
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                LogUtils.dTag("HomeTabAdManager","APP切换到后台，时间："+inBackground);
                if(!AppUtils.isAppForeground()){
                    // The guard keeps the timestamp of the first stop, so further activities
                    // stopping while already in the background do not move it later.
                    if (!inBackground) {
                        inBackground = true;
                        backgroundTime = System.currentTimeMillis();
                        LogUtils.dTag("HomeTabAdManager","APP切换到后台，时间："+backgroundTime);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    //热启动
    public void tryShowHotLaunchAd(){
        // Shows a hot-launch ad only if a MainActivity is alive, using the first one found.
        List<Activity> activities = ActivityUtils.getActivityList();
        if(activities!=null){
            for(Activity activity:activities){
                if(activity instanceof MainActivity){
                    showHotLaunchAd(activity);
                    return;
                }
            }
        }
    }

    public final void showHotLaunchAd(@NonNull Activity activity){
        // An interval of 0 or less turns hot-launch ads off entirely.
        if(tabPlace==null || tabPlace.getIntervalTime()<=0)
            return;
        long cur = System.currentTimeMillis();
        //满足热启动的条件
        if(cur - backgroundTime >= tabPlace.getIntervalTime() * 1000 &&
                (tabPlace.getCountDaily()<=0 || (tabPlace.getCountDaily()>0&&getDailyShowCount()<tabPlace.getCountDaily()))){
            LogUtils.dTag("HomeTabAdManager",
                    String.format("满足热启动条件，显示广告，当日显示次数：%d,启动间隔：%s",dailyShowCount.get(),cur-backgroundTime));
            adTrigger = "HOT-LAUNCH";
            loadInterstitial(activity);
        }else{
            LogUtils.dTag("HomeTabAdManager",
                    String.format("不满足热启动条件，不显示广告，当日显示次数：%d,启动间隔：%s",dailyShowCount.get(),cur-backgroundTime));
        }
    }

    //显示冷启动
    public void showLaunchAd(Activity activity){
        if(tabPlace==null)
            return;
        // For example, with a daily cap of 3 and 3 loads already counted today, no ad is loaded;
        // with a cap of 0 there is no limit.
        if((tabPlace.getCountDaily()>0&&getDailyShowCount()<tabPlace.getCountDaily()) || tabPlace.getCountDaily()<=0){
            LogUtils.dTag("HomeTabAdManager",
                    "当日广告次数未满，显示广告，当前显示次数："+dailyShowCount.get());
            adTrigger = "LAUNCH";
            loadInterstitial(activity);
        }else{
            LogUtils.dTag("HomeTabAdManager", "广告次数已满，不显示广告");
        }
    }

    public void showTabInterstitial(BottomTabItem tabItem, Activity activity) {
        // Only tabs whose isInterstitial is "1" count, and both the tap interval and the time
        // interval must be positive.
        if (tabPlace != null
                && tabPlace.getIntervalTabTimes() > 0
                && tabPlace.getIntervalInterstitialTime() > 0 && TextUtils.equals(tabItem.isInterstitial(),"1")) {
            tabCount.incrementAndGet();
            long cur = System.currentTimeMillis();
            // With an interval of 3 taps and 60 seconds, the third qualifying tap loads an ad if
            // 60000 ms have passed since the last load and the daily cap is not reached. Otherwise
            // the tap count keeps growing until both hold.
            if (tabCount.get() >= tabPlace.getIntervalTabTimes() &&
                    (tabPlace.getCountDaily()<=0 || (tabPlace.getCountDaily()>0&&getDailyShowCount()<tabPlace.getCountDaily())) &&
                    cur - lastInterstitialTime >= tabPlace.getIntervalInterstitialTime() * 1000L) {
                LogUtils.dTag("HomeTabAdManager",
                        String.format("满足tab插屏广告，当前tab间隔：%d，当日显示次数：%d,时间间隔：%s",tabCount.get(),dailyShowCount.get(),cur-lastInterstitialTime));
                adTrigger = tabItem.getTitle();
                loadInterstitial(activity);
            } else {
                LogUtils.dTag("HomeTabAdManager",
                        String.format("不满足广告条件，当前tab间隔：%d,当日显示次数：%d,时间间隔：%s",tabCount.get(),dailyShowCount.get(),cur-lastInterstitialTime));
            }
        }
    }

    public final void loadInterstitial(Activity activity) {
        if (activity == null|| activity.isFinishing()) return;
        // These resets run before the loading check, so even a call that is skipped because a load
        // is in progress restarts the tab and time gates.
        lastInterstitialTime = System.currentTimeMillis();
        tabCount.set(0);
        // Any previous ad object is destroyed before a new one is created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if(loading)
            return;
        loading = true;
        interstitialAd = new InterstitialAd();
        AdSdkReporter.INSTANCE.sendTabAdEvent(AdPlatform.NULL,AdEventType.REQUEST,adTrigger,"");
        final BaseAdListener adListener = new BaseAdListener(AdPosition.INTERSTITIAL) {

            @Override
            public void onAdError(AdPlatform source, String placeId, String message, String code, boolean useCache) {
                super.onAdError(source, placeId, message, code, useCache);
                AdSdkReporter.INSTANCE.sendTabAdEvent(source, AdEventType.ERROR,adTrigger,code);
                loading = false;
            }

            @Override
            public void onAdShow(AdPlatform source) {
                super.onAdShow(source);
                AdSdkReporter.INSTANCE.sendTabAdEvent(source,AdEventType.SHOW,adTrigger,"");
            }

            @Override
            public void onAdSkip(AdPlatform source){
                super.onAdSkip(source);
                AdSdkReporter.INSTANCE.sendTabAdEvent(source, AdEventType.SKIPCLICK,adTrigger,"");
            }

            @Override
            public void onAdClose(AdPlatform source, boolean useCache) {
                super.onAdClose(source, useCache);
                AdSdkReporter.INSTANCE.sendTabAdEvent(source,AdEventType.CLOSECLICK,adTrigger,"");
                loading = false;
            }

            @Override
            public void onAdClick(AdPlatform source) {
                super.onAdClick(source);
                AdSdkReporter.INSTANCE.sendTabAdEvent(source,AdEventType.CLICK,adTrigger,"");
            }
        };
        // The named place is requested with caching on; the fallback place is requested without
        // setting caching.
        if(AdConfig.getInstance().hasPlace("10029table8A")) {
            AdRequestConfig.Builder builder = new AdRequestConfig.Builder();
            builder.setPlaceId("10029table8A");
            builder.setCacheable(true);
            builder.setAdType(AdPosition.INTERSTITIAL);
            AdRequestConfig requestConfig = builder.build();
            interstitialAd.load(activity, requestConfig, adListener);
        }else if(AdConfig.getInstance().hasPlace("")){
            AdRequestConfig.Builder builder = new AdRequestConfig.Builder();
            builder.setPlaceId("");
            builder.setAdType(AdPosition.INTERSTITIAL);
            AdRequestConfig requestConfig = builder.build();
            interstitialAd.load(activity, requestConfig, adListener);
        }
        // The counter is bumped at request time, not when the ad shows. Calling getDailyShowCount
        // first rolls over to a new day: if yesterday's key held 5, the first load today reads 0
        // and saves 1 under today's key.
        dailyShowCount.set(getDailyShowCount() + 1);
        SPUtils.getInstance().put(dailyKey, dailyShowCount.get());
    }

    /** Today's count: after midnight it is read again from the new day's key. */
    private int getDailyShowCount() {
        // The key is "TABLE_DAILY_" followed by today's year/month/day, so each day has its own
        // stored count, starting at 0.
        String todayKey = "TABLE_DAILY_" + TimeUtils.date2String(new Date(), "yyyy/MM/dd");
        if (!todayKey.equals(dailyKey)) {
            dailyKey = todayKey;
            dailyShowCount.set(SPUtils.getInstance().getInt(todayKey, 0));
        }
        return dailyShowCount.get();
    }
}
