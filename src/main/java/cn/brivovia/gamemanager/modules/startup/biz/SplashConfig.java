/*
 * Holds startup splash-ad settings parsed from a JSON string. These are a display window (start
 * and end time), clickability, whether to show at startup, a rotation interval and mode, a show
 * count, and a list of image entries. parse never throws: an empty input yields an object with
 * Java default fields and a null image list. A parse error is logged and still returns whatever
 * had been filled before the failure. Each SplashImage carries an image URL, resource type, click
 * target and click type, name, code and game id.
 */
package cn.brivovia.gamemanager.modules.startup.biz;

import android.text.TextUtils;
import android.util.Log;

import cn.brivovia.library.util.FileSizeUtil;
import log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashConfig {

    /**
     * Stored as text; SplashUtil.isWithinDisplayPeriod turns this and startTime into times through
     * TimeUtils2.parseServerTime.
     */
    private String endTime; // 开机广告结束时间
    private boolean clickable; // 是否可点击
    private boolean showStartUp; // 是否显示开机启动
    private List<SplashImage> images;
    /**
     * Defaults to 3 when the JSON has no "paceTimes" key, but stays 0 when the input is empty.
     */
    private int paceTimes; // 开屏轮播间隔
    private int showMode; // 开屏轮播模式
    private int showNum; // 显示次数
    private String startTime; // 开机广告开始时间

    /**
     * Empty input, as judged by FileSizeUtil.isEmpty, returns fields at Java defaults: paceTimes
     * and showNum are 0 rather than 3 and -1, flags are false, and strings and images are null.
     */
    public static SplashConfig parse(String jsonObject) {
        SplashConfig splashBean = new SplashConfig();
        try {
            if (FileSizeUtil.isEmpty(jsonObject)) {
                return splashBean;
            }
            JSONObject data = new JSONObject(jsonObject);
            // Missing keys fall back as follows: showNum and showMode to -1, the two flags (read
            // from "isClick" and "isShowStartUp") to false, and the two times to empty strings.
            splashBean.showNum = data.optInt("showNum", -1);
            splashBean.showMode = data.optInt("showMode", -1);
            splashBean.paceTimes = data.optInt("paceTimes", 3);
            splashBean.clickable = data.optBoolean("isClick");
            splashBean.showStartUp = data.optBoolean("isShowStartUp");
            splashBean.startTime = data.optString("startTime");
            splashBean.endTime = data.optString("endTime");
            // The list is created before "list" is read, so a valid object without images gives an
            // empty list rather than null; callers check for both.
            splashBean.images = new ArrayList<>();

            // The array is rendered to text and parsed again into a fresh JSONArray. A missing or
            // non-array "list" leaves the image list empty.
            String array = null;
            JSONArray array1 = data.optJSONArray("list");
            if (array1 != null) {
                array = array1.toString();
            }

            if (!TextUtils.isEmpty(array)) {
                JSONArray list = new JSONArray(array);
                int length = list.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws when an element is not an object. Control then goes to
                    // the catch below, and the images added so far are kept.
                    JSONObject item = list.getJSONObject(i);
                    SplashImage image = new SplashImage();
                    SplashImage.setUrl(image, item.optString("url"));
                    // Per-image defaults when keys are missing: urlType -1, clickType 0, gameId 0,
                    // and empty strings for the text fields.
                    SplashImage.setUrlType(image, item.optInt("urlType", -1));
                    SplashImage.setCode(image, item.optString("code"));
                    SplashImage.setClickUrl(image, item.optString("clickUrl"));
                    SplashImage.setName(image, item.optString("name"));
                    SplashImage.setClickType(image, item.optInt("clickType"));
                    SplashImage.setGameId(image, item.optInt("gameId", 0));
                    splashBean.images.add(image);
                }
            }
        } catch (Exception e) {
            // The failure is logged both to the platform log and through Logger2, and the partly
            // filled object is still returned.
            Log.e("SplashConfig", "parseData Exception: " + e.getLocalizedMessage());
            Logger2.error(e);
        }
        return splashBean;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public boolean isShowStartUp() {
        return this.showStartUp;
    }

    public int getPaceTimes() {
        return this.paceTimes;
    }

    public int getShowMode() {
        return this.showMode;
    }

    public int getShowNum() {
        return this.showNum;
    }

    public List<SplashConfig.SplashImage> getImages() {
        return this.images;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setShowStartUp(boolean showStartUp) {
        this.showStartUp = showStartUp;
    }

    public void setImages(List<SplashConfig.SplashImage> images) {
        this.images = images;
    }

    public void setPaceTimes(int paceTimes) {
        this.paceTimes = paceTimes;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * One splash entry. The static setters used by parse assign a field and return the value they
     * assigned; the instance setters assign without returning.
     */
    public static class SplashImage {

        /**
         * Parse stores 0 when the key is missing, and 0 matches none of the four click-type
         * constants, which run from 1 to 4.
         */
        private int clickType; // 点击类型，见 SplashUtil.CLICKTYPE_*
        private String clickUrl; // 跳转地址
        private String code; // 开机广告页面说明
        private String name; // 开机广告页面名称
        private String url; // 图片下载链接
        private int urlType; // 开机广告资源类型
        private int gameId; // 游戏id

        public static String setUrl(SplashImage image, String url) {
            image.url = url;
            return url;
        }

        public static int setUrlType(SplashImage image, int urlType) {
            image.urlType = urlType;
            return urlType;
        }

        public static String setCode(SplashImage image, String code) {
            image.code = code;
            return code;
        }

        public static String setClickUrl(SplashImage image, String clickUrl) {
            image.clickUrl = clickUrl;
            return clickUrl;
        }

        public static String setName(SplashImage image, String name) {
            image.name = name;
            return name;
        }

        public static int setClickType(SplashImage image, int clickType) {
            image.clickType = clickType;
            return clickType;
        }

        public static int setGameId(SplashImage image, int gameId) {
            image.gameId = gameId;
            return gameId;
        }

        public int getClickType() {
            return this.clickType;
        }

        public String getClickUrl() {
            return this.clickUrl;
        }

        public String getCode() {
            return this.code;
        }

        public int getGameId() {
            return this.gameId;
        }

        public String getName() {
            return this.name;
        }

        public String getUrl() {
            return this.url;
        }

        public int getUrlType() {
            return this.urlType;
        }

        public void setClickType(int clickType) {
            this.clickType = clickType;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUrlType(int urlType) {
            this.urlType = urlType;
        }
    }

}
