/*
 * Builds the JSON for one card theme in a single step. create fills every field of one JSONObject
 * and turns a JSONException into an IllegalArgumentException. setType may be called at any later
 * time, and toJson then writes the type as one more key on that same object.
 */
package com.brinedor.solitaireplugin.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A card theme, kept as the JSON that the game reads; its type is written with it.
 */
public class GameTheme {
    public enum Type { local }

    /**
     * toJson returns this object itself, because JSONObject.put returns its receiver, so every
     * caller shares it and each call rewrites the same "type" key.
     */
    private final JSONObject values = new JSONObject();
    private Type type;

    public static GameTheme create(int id, int sortOrder, String name, int backgroundId, int cardBackId,
            int cardFaceId, String backgroundUrl, String backgroundLandUrl, String zipUrl, boolean locked,
            String extra){
        GameTheme theme = new GameTheme();
        try {
            theme.values.put("id", id)
                    .put("sortOrder", sortOrder)
                    .put("name", name)
                    .put("backgroundId", backgroundId)
                    .put("cardBackId", cardBackId)
                    .put("cardFaceId", cardFaceId)
                    .put("backgroundUrl", backgroundUrl)
                    .put("backgroundLandUrl", backgroundLandUrl)
                    .put("zipUrl", zipUrl)
                    .put("locked", locked)
                    .put("extra", JSONObject.wrap(extra));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return theme;
    }

    public void setType(Type type){
        this.type = type;
    }

    public JSONObject toJson() throws JSONException {
        // Until setType is called, type is null, and org.json's put removes the key, so the output
        // then has no "type" at all.
        return values.put("type", type);
    }
}
