/*
 * Entry screen of the plugin: on each launch it logs a start event and pulses the action button,
 * and from the second launch on, when the target app is new enough, it may push the promotion
 * screen. Tapping the install button either hands this plugin's theme data to the target app by
 * broadcast, launching that app first if it isn't open, or sends the user to the market when the
 * target is missing or too old. The same click handler also dismisses or follows the inline
 * promotion, and analytics sessions are bounded by onStart and onStop.
 */
package com.brinedor.solitaireplugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import unnamed.PluginDataBuilder;
import unnamed.AppManager;
import unnamed.AnalyticsLogger;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Made visible when the install button is tapped and hidden again in onResume, so it covers
     * only the time until the user comes back to this screen.
     */
    private View waitingView = null;

    /**
     * Shared parameters for every logEventWithParams call, filled once in onCreate.
     */
    private Map<String, String> extraParams = new HashMap<>();
    private int targetAppVersion = 0;
    private View adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences preferences = this.getSharedPreferences("app_data", Context.MODE_PRIVATE);
        // The flag is read before it is cleared, so firstLaunch is true only on the very first
        // run; commit() writes the change synchronously.
        boolean firstLaunch = preferences.getBoolean("isFirstLaunch", true);
        preferences.edit().putBoolean("isFirstLaunch", false).commit();
        waitingView = findViewById(R.id.waiting_view);
        waitingView.setVisibility(View.GONE);
        extraParams.put("plugin", BuildConfig.APPLICATION_ID);
        extraParams.put("target_app", BuildConfig.TARGET_APP);
        AnalyticsLogger.logEventWithParams("启动插件", extraParams);
        final View actionButton = findViewById(R.id.button);
        // Same self-restarting pair of animations as the promotion screen, so the button pulses
        // until the activity goes away.
        final Animation breathIn = AnimationUtils.loadAnimation(this, R.anim.breath_in);
        final Animation breathOut = AnimationUtils.loadAnimation(this, R.anim.breath_out);
        breathIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                actionButton.startAnimation(breathOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        breathOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                actionButton.startAnimation(breathIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        actionButton.startAnimation(breathIn);
        adContainer = findViewById(R.id.part_ad);
        targetAppVersion = AppManager.getVersionCode(this, BuildConfig.TARGET_APP);
        // The promotion is considered only after the first launch and only when the target's
        // version is at least 47; the show event is logged before startIfTargetMissing decides, so
        // it is logged even when that call shows nothing.
        if(targetAppVersion >= BuildConfig.TARGET_APP_MIN_VER && !firstLaunch) {
            AnalyticsLogger.logEvent("展示推广广告", "plugin", BuildConfig.APPLICATION_ID);
            AppAdActivity.startIfTargetMissing(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_install) {
            waitingView.setVisibility(View.VISIBLE);
            // Read again at tap time, since the target may have been installed or updated since
            // onCreate.
            targetAppVersion = AppManager.getVersionCode(this, BuildConfig.TARGET_APP);
            if (targetAppVersion >= BuildConfig.TARGET_APP_MIN_VER) {
                AnalyticsLogger.logEventWithParams("启动主应用", extraParams);
                // If the target is already running, the broadcast goes out at once; otherwise the
                // app is launched and the broadcast is posted 1000 ms later, so it is sent after
                // the launch has had a second to proceed.
                if (AppManager.isAppOpen(this, BuildConfig.TARGET_APP)) {
                    sendApplyBroadcast();
                } else {
                    AppManager.launchApp(BuildConfig.TARGET_APP, this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendApplyBroadcast();
                        }
                    }, 1000);
                }
            } else {
                // Below the minimum: a negative value is logged as not installed, and 0 to 46 as
                // too old; both cases then open the target's market page with this flavor's
                // referrer.
                if (targetAppVersion < 0) {
                    AnalyticsLogger.logEventWithParams("主应用未安装", extraParams);
                } else {
                    AnalyticsLogger.logEventWithParams("主应用版本过低", extraParams);
                }
                AppManager.openMarket(this,
                        BuildConfig.TARGET_APP + "&referrer=utm_source%3D" + BuildConfig.Flavor_name);
                AnalyticsLogger.logEventWithParams("进入应用市场", extraParams);
            }
        } else {
            // Any clicked view other than the install and close buttons is treated as the inline
            // ad itself, and the ad area is hidden after the market opens.
            if(v.getId() == R.id.ad_btn_close) {
                adContainer.setVisibility(View.GONE);
                AnalyticsLogger.logEvent("关闭推广广告", "plugin", BuildConfig.APPLICATION_ID);
            }else{
                AppManager.openMarket(this, BuildConfig.AD_APP + "&referrer=utm_source%3D" + BuildConfig.AD_Flavor_name);
                AnalyticsLogger.logEvent("点击推广广告", "plugin", BuildConfig.APPLICATION_ID);
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends a broadcast on a fixed action that carries the JSON theme list plus this package name,
     * so the receiver can tell which plugin sent it.
     */
    private void sendApplyBroadcast(){
        Intent i = new Intent();
        i.putExtra("plugin_data", PluginDataBuilder.buildPluginData(this));
        i.putExtra("packageName", getPackageName());
        i.setAction("com.brinedor.solitaire.plugin_apply");
        sendBroadcast(i);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session opens here and ends in onStop, so each visible stretch of the screen counts
        // as one session.
        FlurryAgent.onStartSession(this, BuildConfig.FLURRY_ID);
    }

    @Override
    protected void onResume() {
        // Clears the waiting overlay left by an install tap once the user returns from the market
        // or the target app.
        waitingView.setVisibility(View.GONE);
        super.onResume();
        FlurryAgent.onPageView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
