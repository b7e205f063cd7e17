package cn.brivovia.library.emoticon;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;

import app.emoticon.EmoticonSet;
import cn.brivovia.library.emoticon.model.pojo.EmoticonInfo;
import cn.brivovia.library.emoticon.model.pojo.EmoticonPackageInfo;
import cn.brivovia.library.util.StorageFileUtil;

/**
 * An emoticon of one kind of package. Each kind knows where its packages lie, how its codes look
 * in text (regex) and how to load a package into an EmoticonSet; createInstance makes a new bean
 * of the same kind.
 */
public abstract class EmoticonBean extends EmoticonInfo {
    protected String pkgId;
    protected int type;

    public abstract EmoticonBean createInstance();

    /** Directory of the package (its config.json and images). */
    public abstract String getEmoticonPackagePath();

    public abstract EmoticonSet loadEmoticonSet(Context context);

    /** Pattern of this kind's codes in text. */
    public abstract String getEmoticonRegex();

    public String getPkgId() {
        return pkgId;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The package's config.json, or null when it is missing or unreadable. */
    protected EmoticonPackageInfo readConfigsForPackage() {
        String path = getEmoticonPackagePath();
        if (path == null) {
            return null;
        }
        File config = new File(path, "config.json");
        if (!config.isFile()) {
            return null;
        }
        String text = StorageFileUtil.readFileToString(config.getPath(), "UTF-8");
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return EmoticonPackageInfo.parseJson(new JSONObject(text));
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
