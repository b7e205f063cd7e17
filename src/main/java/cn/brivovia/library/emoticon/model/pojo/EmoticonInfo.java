package cn.brivovia.library.emoticon.model.pojo;

import org.json.JSONObject;

/**
 * One emoticon of a package: its code in text ("[smile]"), word, image files and addresses, size,
 * format and position in the package.
 */
public class EmoticonInfo {
    protected String code;
    protected String word;
    protected String fileName;
    protected String thumbFileName;
    protected String originalUrl;
    protected String thumb;
    protected String url;
    protected int width;
    protected int height;
    protected String format;
    protected Integer index = 0;

    /** Reads an entry of a package config; null for null. */
    public static EmoticonInfo parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        EmoticonInfo info = new EmoticonInfo();
        info.code = json.optString("code", null);
        info.word = json.optString("word", null);
        info.fileName = json.optString("fileName", null);
        info.thumbFileName = json.optString("thumbFileName", null);
        info.originalUrl = json.optString("originalUrl", null);
        info.thumb = json.optString("thumb", null);
        info.url = json.optString("url", null);
        info.width = json.optInt("width");
        info.height = json.optInt("height");
        info.format = json.optString("format", null);
        info.index = json.optInt("index");
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("word", word).put("fileName", fileName).put("thumbFileName", thumbFileName)
                    .put("originalUrl", originalUrl).put("thumb", thumb).put("url", url).put("width", width)
                    .put("height", height).put("format", format).put("index", index);
        } catch (org.json.JSONException ignored) {
            // keys are never null
        }
        return json;
    }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getWord() { return word; }
    public void setWord(String word) { this.word = word; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getThumbFileName() { return thumbFileName; }
    public void setThumbFileName(String thumbFileName) { this.thumbFileName = thumbFileName; }
    public String getOriginalUrl() { return originalUrl; }
    public void setOriginalUrl(String originalUrl) { this.originalUrl = originalUrl; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public Integer getIndex() { return index; }
    public void setIndex(Integer index) { this.index = index; }
}
