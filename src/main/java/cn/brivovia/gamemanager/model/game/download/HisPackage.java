package cn.brivovia.gamemanager.model.game.download;

import androidx.annotation.Keep;

/**
 * 历史版本的包
 */
@Keep
public class HisPackage {
    public String pkgName;
    public int versionCode;
    public String versionName;
}
