package cn.brivovia.library.network.anet.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import app.prefs2.SdkEnvironment;

/**
 * The user's switch for personalised recommendation (on by default, kept across starts) and the
 * texts that tell where a recommendation comes from. The switch goes to the server with the client
 * info of every request.
 */
public class RecommendPersonalConfig {
    private static final String PREFS = "recommend_personal_config";
    private static final String KEY_SWITCH = "recommend_personal_switch";
    private static final RecommendPersonalConfig INSTANCE = new RecommendPersonalConfig();

    /** Texts by type while the switch is on: 4 takes the highlighted source, 7 names the hot tab. */
    private final SparseArray<String> personalDesc = new SparseArray<>();
    private final SparseArray<String> plainDesc = new SparseArray<>();
    private Boolean recommendSwitch;

    private RecommendPersonalConfig() {
        personalDesc.put(4, "因为你关注了%s");
        personalDesc.put(5, "根据你的兴趣推荐");
        personalDesc.put(7, "推荐");
        plainDesc.put(4, "%s");
        plainDesc.put(5, "热门内容");
        plainDesc.put(7, "热门");
    }

    public static RecommendPersonalConfig getConfig() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        Context context = SdkEnvironment.getInstance().getApplication();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized boolean getRecommendPersonalSwitch() {
        if (recommendSwitch == null) {
            SharedPreferences prefs = prefs();
            if (prefs == null) {
                return true;
            }
            recommendSwitch = prefs.getBoolean(KEY_SWITCH, true);
        }
        return recommendSwitch;
    }

    public synchronized void setRecommendPersonalSwitch(boolean on) {
        recommendSwitch = on;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_SWITCH, on).apply();
        }
    }

    public String getDescForType(int type) {
        String desc = (getRecommendPersonalSwitch() ? personalDesc : plainDesc).get(type);
        return desc == null ? "" : desc;
    }
}
