/*
 * Groups a plugin's package name, icon URL, version and GameTheme, and turns them into one
 * JSONObject with the theme nested under "theme".
 */
package unnamed;

import com.brinedor.solitaireplugin.model.GameTheme;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginInfo {
    private String packageName;
    private String iconUrl;
    private GameTheme theme;
    private int version;

    public static PluginInfo create(String packageName, String iconUrl, GameTheme theme, int version){
        PluginInfo info = new PluginInfo();
        info.packageName = packageName;
        info.iconUrl = iconUrl;
        info.theme = theme;
        info.version = version;
        return info;
    }

    public JSONObject toJson(){
        try {
            return new JSONObject()
                    .put("packageName", packageName)
                    .put("iconUrl", iconUrl)
                    .put("version", version)
                    .put("theme", theme.toJson());
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so callers of toJson need no try block.
            throw new IllegalStateException(e);
        }
    }
}
