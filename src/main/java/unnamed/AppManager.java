/*
 * Static helpers over Android's package and activity services. They look up a package's installed
 * version, with -1 meaning it is absent, and check whether its process runs. They can also start
 * the package's launcher activity or open its store page. Every method takes the caller's Context
 * and keeps no state.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppManager {
    /** -1 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName){
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package yields -1 rather than an exception, and isInstalled depends on
            // that sign.
            return -1;
        }
    }

    public static boolean isInstalled(Context context, String packageName){
        // A real versionCode of 0 still counts as installed, since only the -1 sentinel is
        // negative.
        return getVersionCode(context, packageName) >= 0;
    }

    public static boolean isAppOpen(Context context, String packageName){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            // The process name is compared exactly with the package name, so a process running
            // under some other name is not matched.
            if (packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void launchApp(String packageName, Context context){
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launcher activity gives a null intent, and the call then does nothing,
        // silently.
        if(intent != null) {
            context.startActivity(intent);
        }
    }

    public static void openMarket(Context context, String query){
        // query is appended as it is, so callers can add more URL parameters after the id, for
        // example "&referrer=...".
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + query)));
    }
}
