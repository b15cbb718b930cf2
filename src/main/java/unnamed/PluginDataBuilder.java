/*
 * Builds the payload that is broadcast to the target app: a one-element JSON array holding this
 * package's info, with a local Flower theme whose images and archive are referenced as CDN URLs.
 */
package unnamed;

import android.content.Context;

import com.brinedor.solitaireplugin.model.GameTheme;

import org.json.JSONArray;

public class PluginDataBuilder {
    private static String buildCdnUrl(String name){
        return "https://cdn.example/game/" + name;
    }

    public static String buildPluginData(Context context){
        // Each asset name is appended to one fixed CDN base path, e.g. 168Flower.zip becomes that
        // base followed by 168Flower.zip.
        GameTheme theme = GameTheme.create(168, 168, "Flower", 168, 153, 168,
                buildCdnUrl("168Flower_bg.png"),
                buildCdnUrl("168Flower_bg_land.png"),
                buildCdnUrl("168Flower.zip"),
                false, null);
        theme.setType(GameTheme.Type.local);
        PluginInfo info = PluginInfo.create(context.getPackageName(),
                buildCdnUrl("168Flower_icon.png"),
                theme, 1);
        JSONArray array = new JSONArray();
        array.put(info.toJson());
        return array.toString();
    }
}
