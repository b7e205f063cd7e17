package cn.brivovia.gamemanager.modules.community.post.edit.pojo;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑中的一张图片: the local file, its compressed copy, and the url and size once uploaded.
 * Pictures sort by index, so a batch uploaded in any order comes back in the post's order.
 */
public class EditContentPic implements Comparable<EditContentPic> {

    public Uri localPath;
    public Uri localCompressPath;
    public String remoteUrl;
    public int lastWidth;
    public int lastHeight;
    public boolean isCover;
    /**
     * Place of the picture among the post's pictures.
     */
    public int index;

    public EditContentPic() {
    }

    public EditContentPic(Uri localPath) {
        this.localPath = localPath;
    }

    public EditContentPic(Uri localPath, int index) {
        this.localPath = localPath;
        this.index = index;
    }

    /**
     * A picture already uploaded (from a published post).
     */
    public EditContentPic(String remoteUrl, int width, int height) {
        this.remoteUrl = remoteUrl;
        this.localPath = remoteUrl != null ? Uri.parse(remoteUrl) : null;
        this.lastWidth = width;
        this.lastHeight = height;
    }

    @Override
    public int compareTo(EditContentPic other) {
        return Integer.compare(index, other.index);
    }

    public boolean isGif() {
        String path = localPath != null ? localPath.toString() : remoteUrl;
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    public boolean isUploadSuccess() {
        return !TextUtils.isEmpty(remoteUrl);
    }

    /**
     * Whether the picture has a file or url to keep in a draft.
     */
    public boolean isValidate() {
        return localPath != null || !TextUtils.isEmpty(remoteUrl);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("localPath", localPath != null ? localPath.toString() : null);
            json.put("remoteUrl", remoteUrl);
            json.put("width", lastWidth);
            json.put("height", lastHeight);
            json.put("isCover", isCover);
        } catch (JSONException ignored) {
            // Only string, int and boolean values are put.
        }
        return json;
    }

    public static EditContentPic fromJson(JSONObject json) {
        EditContentPic pic = new EditContentPic();
        if (json == null) {
            return pic;
        }
        String path = json.optString("localPath", null);
        pic.localPath = TextUtils.isEmpty(path) ? null : Uri.parse(path);
        pic.remoteUrl = json.optString("remoteUrl", null);
        pic.lastWidth = json.optInt("width");
        pic.lastHeight = json.optInt("height");
        pic.isCover = json.optBoolean("isCover");
        return pic;
    }
}
