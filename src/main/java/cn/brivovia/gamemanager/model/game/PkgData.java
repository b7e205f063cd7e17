package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import org.json.JSONObject;

/**
 * 数据包
 */
@Keep
public class PkgData {
    public int pkgId;
    public String downloadUrl;
    public long fileSize;
    public long bigFileSize;
    public String headMd5;
    public String tailCrc;
    public int hashSize = 10;
    /** 解压路径 */
    public String extractPath;

    public static PkgData parse(JSONObject json) {
        return ModelJson.parse(json, PkgData.class);
    }
}
