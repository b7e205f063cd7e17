// Stand-in for Airbnb Lottie's LottieComposition: the parsed header of a Lottie JSON file (size,
// frames, image assets). Layers are not parsed: the stand-in does not render.
package com.airbnb.lottie;

import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LottieComposition {
    private final Rect bounds;
    private final float startFrame;
    private final float endFrame;
    private final float frameRate;
    private final Map<String, LottieImageAsset> images = new HashMap<>();

    LottieComposition(JSONObject json) {
        bounds = new Rect(0, 0, json.optInt("w"), json.optInt("h"));
        startFrame = (float) json.optDouble("ip", 0);
        endFrame = (float) json.optDouble("op", 0);
        frameRate = (float) json.optDouble("fr", 0);
        JSONArray assets = json.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject a = assets.optJSONObject(i);
            // Image assets carry a size; precomposition assets carry layers instead.
            if (a != null && a.has("w") && a.has("h")) {
                String id = a.optString("id");
                images.put(id, new LottieImageAsset(id, a.optString("p"), a.optInt("w"), a.optInt("h")));
            }
        }
    }

    static LottieComposition fromJson(String json) throws JSONException {
        return new LottieComposition(new JSONObject(json));
    }

    public Rect getBounds() {
        return bounds;
    }

    public Map<String, LottieImageAsset> getImages() {
        return images;
    }

    /** Duration in milliseconds. */
    public float getDuration() {
        return frameRate <= 0 ? 0 : (endFrame - startFrame) / frameRate * 1000f;
    }
}
