/*
 * Static display helpers: byte counts become gigabyte text, scores become colors, and a percent
 * label gets styled digits. The helpers also copy game fields from a JSON bundle onto an
 * installed-game item. colorForScore relies on blendColor, and setScoreColor applies its result to
 * a Paint. One static tier value is shared through a getter and a setter.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.util;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.annotation.WorkerThread;

import cn.brivovia.gamemanager.InstalledGameItem;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFolderHelper {

    public static final int COLOR_RED = Color.parseColor("#FF4E00");
    public static final int COLOR_ORANGE = Color.parseColor("#FF8800");
    public static final int COLOR_GREEN = Color.parseColor("#5dbf0d");

    public static final int COLOR_SHIELD_START = Color.argb(255, 205, 109, 105);
    public static final int COLOR_SHIELD_END = Color.argb(255, 11, 200, 166);

    // Rounds down to tenths of a gigabyte, never below 0.1G
    public static String formatGigabytes(long bytes) {
        final long oneGBytes = 1024L * 1024L * 1024L;
        // Integer division truncates before the float step. For example, 1.5 GiB is 1610612736
        // bytes, which divided by 107374182 gives 15, then 1.5, printed as 1.5G. Zero bytes is
        // first raised to one tenth, giving 0.1G.
        float gigabyte = (float) (Math.max(bytes, oneGBytes / 10) / (oneGBytes / 10)) / 10.0f;
        return String.format(Locale.CHINA, "%.1f", gigabyte) + "G";
    }

    /**
     * Scores of 90 and above are red, 70 to 79 orange and below 60 green, while 80 to 89 and 60 to
     * 69 blend. For example, 85 gives ratio 0.5, halfway between red and orange, and 80 gives
     * ratio 1, pure orange.
     */
    public static int colorForScore(int score) {
        if (score >= 90) {
            return COLOR_RED;
        } else if (score >= 80) {
            float ratio = 1 - (float) (score - 80) / 10.0f;
            return blendColor(ratio, COLOR_RED, COLOR_ORANGE);
        } else if (score >= 70) {
            return COLOR_ORANGE;
        } else if (score >= 60) {
            float ratio = 1 - (float) (score - 60) / 10.0f;
            return blendColor(ratio, COLOR_ORANGE, COLOR_GREEN);
        }
        return COLOR_GREEN;
    }

    public static void setScoreColor(int score, Paint paint) {
        paint.setColor(colorForScore(score));
    }

    // Interpolates each ARGB channel from start towards end by ratio
    public static int blendColor(float ratio, int start, int end) {
        int aStart = (start >> 24) & 0xFF;
        int rStart = (start >> 16) & 0xFF;
        int gStart = (start >> 8) & 0xFF;
        int bStart = start & 0xFF;
        int aEnd = (end >> 24) & 0xFF;
        int rEnd = (end >> 16) & 0xFF;
        int gEnd = (end >> 8) & 0xFF;
        int bEnd = end & 0xFF;
        // Each channel moves by a truncated fraction of its difference, so ratio 0 yields start
        // and ratio 1 yields end.
        return ((aStart + (int)((aEnd - aStart) * ratio)) << 24) |
                ((rStart + (int)((rEnd - rStart) * ratio)) << 16) |
                ((gStart + (int)((gEnd - gStart) * ratio)) << 8) |
                (bStart + (int)((bEnd - bStart) * ratio));
    }

    public static CharSequence buildPercentText(int percent, float size) {
        String percentage = String.valueOf(percent) + "%";
        SpannableString string = new SpannableString(percentage);
        // Both spans stop before the trailing percent sign, so for 75 only "75" is bold and
        // resized.
        string.setSpan(new StyleSpan(Typeface.BOLD), 0, percentage.length() - 1, Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        string.setSpan(new RelativeSizeSpan(size), 0, percentage.length() - 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return string;
    }

    /**
     * Starts at 0 and lives in a static field, so every caller in the process sees the same value.
     */
    static private int selectedTier = 0;

    public static int getSelectedTier() {
        return selectedTier;
    }

    public static void setSelectedTier(int value) {
        selectedTier = value;
    }

    @WorkerThread
    public static void fillGameInfo(JSONObject bundle, InstalledGameItem installedGameItem, List<InstalledGameItem> installedGames, boolean getCacheSize, PackageManager pm) throws
            JSONException {
        String packageName = installedGameItem.packageName;
        // Packages absent from the bundle are left untouched. getJSONObject throws JSONException
        // if the entry is not an object.
        if (!bundle.has(packageName)) {
            return;
        }
        JSONObject gameObj = bundle.getJSONObject(packageName);
        // optInt and optString fall back to 0 and an empty string when a key is missing.
        installedGameItem.gameId = gameObj.optInt("gameId");
        installedGameItem.gameName = gameObj.optString("gameName");

        installedGameItem.iconUrl = gameObj.optString("game_icon_url");
        if (!TextUtils.isEmpty(installedGameItem.gameName) && !TextUtils.isEmpty(installedGameItem.iconUrl)) {
        }
    }
}
