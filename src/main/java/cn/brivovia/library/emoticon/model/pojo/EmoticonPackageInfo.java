package cn.brivovia.library.emoticon.model.pojo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An emoticon package as its config.json describes it: id, title, logo, version, where to
 * download it, its place in the selector (sort), type, a size for all its emoticons (0: each its
 * own) and the emoticons.
 */
public class EmoticonPackageInfo {
    private String pkgId;
    private String title;
    private String logoUrl;
    private String version;
    private String downloadUrl;
    private int sort;
    private int type;
    private int width;
    private int height;
    private List<EmoticonInfo> emoticons = new ArrayList<>();

    /** Reads a package config; null for null. */
    public static EmoticonPackageInfo parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        EmoticonPackageInfo info = new EmoticonPackageInfo();
        info.pkgId = json.optString("pkgId", null);
        info.title = json.optString("title", null);
        info.logoUrl = json.optString("logoUrl", null);
        info.version = json.optString("version", null);
        info.downloadUrl = json.optString("downloadUrl", null);
        info.sort = json.optInt("sort");
        info.type = json.optInt("type");
        info.width = json.optInt("width");
        info.height = json.optInt("height");
        JSONArray list = json.optJSONArray("emoticons");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                EmoticonInfo e = EmoticonInfo.parseJson(list.optJSONObject(i));
                if (e != null) {
                    info.emoticons.add(e);
                }
            }
        }
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkgId", pkgId).put("title", title).put("logoUrl", logoUrl).put("version", version)
                    .put("downloadUrl", downloadUrl).put("sort", sort).put("type", type).put("width", width)
                    .put("height", height);
            JSONArray list = new JSONArray();
            for (EmoticonInfo e : emoticons) {
                list.put(e.toJson());
            }
            json.put("emoticons", list);
        } catch (org.json.JSONException ignored) {
            // keys are never null
        }
        return json;
    }

    public String getPkgId() { return pkgId; }
    public void setPkgId(String pkgId) { this.pkgId = pkgId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLogoUrl() { return logoUrl; }
    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public List<EmoticonInfo> getEmoticons() { return emoticons; }
    public void setEmoticons(List<EmoticonInfo> emoticons) { this.emoticons = emoticons; }
}
