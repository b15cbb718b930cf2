/*
 * Robolectric tests that launch MainActivity and AppAdActivity and watch what they do through
 * shadows. The shadows record started activities, sent broadcasts, installed packages and running
 * processes. Analytics are checked from the log the FlurryAgent stub writes under its tag. Each
 * test first sets the shared-preference flag and the installed packages, then launches, clicks and
 * moves the main looper's clock, and finally asserts on what the app started or sent.
 */
package com.brinedor.solitaireplugin;

import static com.brinedor.solitaireplugin.BuildConfig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import unnamed.PluginDataBuilder;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * Store query for the promoted app: its id, then a referrer parameter whose "=" is URL-encoded
     * as "%3D", the same form openMarket appends after "id=".
     */
    private static final String AD_QUERY = AD_APP + "&referrer=utm_source%3D" + AD_Flavor_name;
    private final Application app = RuntimeEnvironment.getApplication();

    // The buttons breathe without end: frames run only as a test moves the clock.
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Installing again under the same package name is how the tests change the target's version,
     * from 47 to 46 and back.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static boolean logged(String text) {
        // The check uses contains, so a key=value pair is found inside the printed parameter map
        // of a logged event.
        return ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(item -> item.msg.contains(text));
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started no activity, and it takes the intent off the
        // shadow's queue, so each started activity is seen only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertMarket(String query, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + query, intent.getDataString());
    }

    private Intent applyBroadcast() {
        // Picks the first apply broadcast sent since the start or the last clearBroadcastIntents,
        // or null if none was sent.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.brinedor.solitaire.plugin_apply".equals(i.getAction())).findFirst().orElse(null);
    }

    private ActivityController<MainActivity> launch(boolean firstLaunch) {
        // commit writes the flag at once, so the activity already reads it when setup creates it
        // below.
        app.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit().putBoolean("isFirstLaunch", firstLaunch).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry resolves to MainActivity before the test
        // builds it directly.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void launchShowsTheScreenAndRunsTheSession() {
        ActivityController<MainActivity> controller = launch(true);
        assertEquals(View.GONE, controller.get().findViewById(R.id.waiting_view).getVisibility());
        assertNotNull(controller.get().findViewById(R.id.button).getAnimation());
        assertTrue(logged("启动插件") && logged("plugin=" + APPLICATION_ID) && logged("target_app=" + TARGET_APP));
        assertTrue(logged("onStartSession " + FLURRY_ID) && logged("onPageView"));
        controller.stop();
        assertTrue(logged("onEndSession"));
    }

    @Test
    public void promotionOpensOnlyOnALaterLaunchWithTheTargetNewEnough() {
        // Trace: the first launch shows no promotion even with version 47, a later launch with 46
        // shows none either, and a later launch with 47 starts AppAdActivity.
        install(TARGET_APP, 47);
        assertNull(shadowOf(launch(true).get()).getNextStartedActivity());
        install(TARGET_APP, 46);
        assertNull(shadowOf(launch(false).get()).getNextStartedActivity());
        assertFalse(logged("展示推广广告"));
        install(TARGET_APP, 47);
        Intent started = shadowOf(launch(false).get()).getNextStartedActivity();
        assertEquals(AppAdActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(logged("展示推广广告"));
    }

    @Test
    public void applyLaunchesTheTargetOrBroadcastsToItWhileItRuns() {
        install(TARGET_APP, 47);
        // A launcher activity is registered for the target so that its launch intent resolves;
        // otherwise the click would start nothing.
        ComponentName main = new ComponentName(TARGET_APP, TARGET_APP + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        ActivityController<MainActivity> controller = launch(true);
        assertEquals(main, click(controller.get(), R.id.btn_install).getComponent());
        View waiting = controller.get().findViewById(R.id.waiting_view);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertTrue(logged("启动主应用"));
        // 999 ms after the click the apply broadcast has still not been sent.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertNull(applyBroadcast());
        // A pending layout pass holds the message back until the next frame.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // The broadcast carries the same plugin data that PluginDataBuilder builds, plus this
        // plugin's own package name.
        assertEquals(PluginDataBuilder.buildPluginData(app), applyBroadcast().getStringExtra("plugin_data"));
        assertEquals(APPLICATION_ID, applyBroadcast().getStringExtra("packageName"));
        // Coming back to the screen after the target ran hides the waiting view again.
        controller.pause().resume();
        assertEquals(View.GONE, waiting.getVisibility());

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = TARGET_APP;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // Old broadcasts are cleared so that applyBroadcast can only find the one this second
        // click sends.
        shadowOf(app).clearBroadcastIntents();
        // With the target's process running, the click starts no activity and broadcasts straight
        // away.
        assertNull(click(controller.get(), R.id.btn_install));
        assertNotNull(applyBroadcast());
    }

    @Test
    public void installClickOpensTheMarketWhenTheTargetIsMissingOrTooOld() {
        MainActivity activity = launch(true).get();
        // The install button's query uses TARGET_APP with Flavor_name, unlike AD_QUERY, which uses
        // the promoted app.
        String query = TARGET_APP + "&referrer=utm_source%3D" + Flavor_name;
        assertMarket(query, click(activity, R.id.btn_install));
        assertTrue(logged("主应用未安装") && logged("进入应用市场"));
        // Version 46 is still too old, so the same market intent is sent and a different event is
        // logged.
        install(TARGET_APP, 46);
        assertMarket(query, click(activity, R.id.btn_install));
        assertTrue(logged("主应用版本过低"));
    }

    @Test
    public void bannerClosesOrOpensTheMarketForThePromotedGame() {
        MainActivity activity = launch(true).get();
        assertNull(click(activity, R.id.ad_btn_close));
        assertEquals(View.GONE, activity.findViewById(R.id.part_ad).getVisibility());
        assertTrue(logged("关闭推广广告"));
        // A fresh activity is needed because the first one's banner is already gone.
        activity = launch(true).get();
        assertMarket(AD_QUERY, click(activity, R.id.part_ad));
        assertTrue(logged("点击推广广告"));
        assertEquals(View.GONE, activity.findViewById(R.id.part_ad).getVisibility());
    }

    @Test
    public void fullScreenPromotionOpensTheMarketAndCloses() {
        AppAdActivity activity = Robolectric.setupActivity(AppAdActivity.class);
        assertNotNull(activity.findViewById(R.id.ad_action).getAnimation());
        assertMarket(AD_QUERY, click(activity, R.id.ad_action));
        assertTrue(logged("点击推广广告"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
        assertTrue(activity.isFinishing());
        // Once the promoted app is installed, startIfTargetMissing returns false and starts
        // nothing.
        install(AD_APP, 1);
        assertFalse(AppAdActivity.startIfTargetMissing(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pluginDataHoldsEveryValueOfTheTheme() throws Exception {
        // cdn begins with a single quote that opens each URL string, and each use closes it with a
        // quote after its suffix.
        String cdn = "'https://cdn.example/game/168Flower";
        // The text uses unquoted keys and single quotes, which org.json's parser accepts; toString
        // then writes it in standard JSON form.
        JSONArray expected = new JSONArray("[{packageName:'" + APPLICATION_ID + "',iconUrl:" + cdn + "_icon.png',"
                + "version:1,theme:{id:168,sortOrder:168,name:Flower,backgroundId:168,cardBackId:153,cardFaceId:168,"
                + "backgroundUrl:" + cdn + "_bg.png',backgroundLandUrl:" + cdn + "_bg_land.png',zipUrl:" + cdn + ".zip',"
                + "locked:false,extra:null,type:local}}]");
        // The two are compared as strings, so both the key order and the values must match.
        assertEquals(expected.toString(), PluginDataBuilder.buildPluginData(app));
    }
}
