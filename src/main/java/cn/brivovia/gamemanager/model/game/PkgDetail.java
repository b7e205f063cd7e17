package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 安装包的版本说明
 */
@Keep
public class PkgDetail {
    public String lowVer;
    public String highVer;
    public String targetVer;
}
