// Stand-in for Airbnb Lottie's LottieComposition: the parsed header of a Lottie JSON file (size in
// dp, frames, image assets) and its first solid layer ("ty":1: colour "sc", size "sw" x "sh"), the one
// shape that the stand-in draws. Other layers are not parsed.
package com.airbnb.lottie;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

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
    private final int width;
    private final int height;
    private RectF solidRect;
    private int solidColor;

    LottieComposition(JSONObject json) {
        width = json.optInt("w");
        height = json.optInt("h");
        // The file's size is in dp; bounds are in pixels.
        float density = Resources.getSystem().getDisplayMetrics().density;
        bounds = new Rect(0, 0, (int) (width * density), (int) (height * density));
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
        JSONArray layers = json.optJSONArray("layers");
        for (int i = 0; layers != null && i < layers.length() && solidRect == null; i++) {
            JSONObject l = layers.optJSONObject(i);
            if (l != null && l.optInt("ty", -1) == 1) {
                // In the composition's own units, from its top left corner.
                solidRect = new RectF(0, 0, (float) l.optDouble("sw", 0), (float) l.optDouble("sh", 0));
                solidColor = Color.parseColor(l.optString("sc", "#000000"));
            }
        }
    }

    static LottieComposition fromJson(String json) throws JSONException {
        return new LottieComposition(new JSONObject(json));
    }

    public Rect getBounds() {
        return bounds;
    }

    /** The solid layer's rectangle in composition units (w x h), or null without one. */
    RectF getSolidRect() {
        return solidRect;
    }

    int getSolidColor() {
        return solidColor;
    }

    /** Width as the file gives it, in the units of the solid layer's size. */
    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    public Map<String, LottieImageAsset> getImages() {
        return images;
    }

    /** Duration in milliseconds. */
    public float getDuration() {
        return frameRate <= 0 ? 0 : (endFrame - startFrame) / frameRate * 1000f;
    }
}
