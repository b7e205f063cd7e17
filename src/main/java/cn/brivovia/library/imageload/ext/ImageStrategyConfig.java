/*
 * Holds the host list that marks a URL as Aliyun and the named compression strategies. The
 * constructor fills both lists with built-in defaults, and parse merges a remote JSON object into
 * them. The static helpers fetch the current instance from RemoteConfig under
 * "image_strategy_config" on every call. If that returns null, no host counts as Aliyun and every
 * strategy lookup falls back to a default-constructed ImageStrategy.
 */
package cn.brivovia.library.imageload.ext;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.config.IConfigParser;

import app.configs.RemoteConfig;

import strategy.ImageStrategy;

import java.util.ArrayList;
import java.util.List;

public class ImageStrategyConfig implements IConfigParser<ImageStrategyConfig> {

    private final List<String> mAliYunHostList = new ArrayList<>();
    private final List<ImageStrategy> mStrategyList = new ArrayList<>();

    public ImageStrategyConfig() {
        // 默认参数
        mAliYunHostList.addAll(getDefaultHostList());
        mStrategyList.addAll(getDefaultStrategyList());
    }

    private List<String> getDefaultHostList() {
        List<String> list = new ArrayList<>();
        list.add("vod.host.example");
        list.add("res.host.example");
        list.add("media.host.example");
        list.add("oss.host.example");
        list.add("cdn.host.example");
        list.add("media-test.host.example");
        return list;
    }

    private List<ImageStrategy> getDefaultStrategyList() {
        List<ImageStrategy> list = new ArrayList<>();
        list.add(new ImageStrategy("normal", 0.8f, "80"));
        list.add(new ImageStrategy("weak", 0.6f, "50"));
        return list;
    }

    @NonNull
    public static ImageStrategy getImageLoadStrategy(String strategy) {
        ImageStrategyConfig config = RemoteConfig.getInstance().getValue("image_strategy_config", ImageStrategyConfig.class);
        if (config != null) {
            List<ImageStrategy> list = config.getStrategyList();
            for (int i = 0, size = list.size(); i < size; i++) {
                ImageStrategy p = list.get(i);
                if (TextUtils.equals(p.name, strategy)) {
                    return p;
                }
            }
        }
        return new ImageStrategy();
    }

    public static boolean isAliyunHost(String host) {
        ImageStrategyConfig config = RemoteConfig.getInstance().getValue("image_strategy_config", ImageStrategyConfig.class);
        // Host matching is an exact string comparison against the list, so subdomains and a null
        // host do not match.
        return config != null && config.getAliYunHostList().contains(host);
    }

    @NonNull
    public List<String> getAliYunHostList() {
        return mAliYunHostList;
    }

    @NonNull
    public List<ImageStrategy> getStrategyList() {
        return mStrategyList;
    }

    @Override
    public ImageStrategyConfig parse(JSONObject data) {
        if (data == null) {
            return this;
        }
        // A missing or empty host array resets the list to the defaults. A non-empty one is
        // appended to the current entries, so the defaults stay in the list.
        JSONArray jsonArray = data.getJSONArray("aliyun_host_list");
        if (jsonArray != null) {
            List<String> list = jsonArray.toJavaList(String.class);
            if (list == null || list.isEmpty()) {
                mAliYunHostList.clear();
                mAliYunHostList.addAll(getDefaultHostList());
            } else {
                mAliYunHostList.addAll(list);
            }
        } else {
            mAliYunHostList.clear();
            mAliYunHostList.addAll(getDefaultHostList());
        }

        // As with hosts, a missing or empty strategy array resets the list to the two built-in
        // strategies.
        jsonArray = data.getJSONArray("image_strategy");
        if (jsonArray != null) {
            List<ImageStrategy> list = jsonArray.toJavaList(ImageStrategy.class);
            if (list == null || list.isEmpty()) {
                mStrategyList.clear();
                mStrategyList.addAll(getDefaultStrategyList());
            } else {
                // Remote strategies are placed first. Lookup returns the first match by name, so a
                // remote entry named "normal" or "weak" is reached before an existing entry of
                // that name.
                mStrategyList.addAll(0, list);
            }
        } else {
            mStrategyList.clear();
            mStrategyList.addAll(getDefaultStrategyList());
        }

        return this;
    }
}
