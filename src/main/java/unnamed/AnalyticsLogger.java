/*
 * Sends app events to FlurryAgent; logEvent wraps a single key and value in a new map, so both
 * methods end in one call.
 */
package unnamed;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger {
    public static void logEvent(String event, String key, String value){
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        logEventWithParams(event, params);
    }

    public static void logEventWithParams(String event, Map<String, String> params){
        FlurryAgent.logEvent(event, params);
    }
}
