package cn.brivovia.download.biubiu.pojo;

import cn.brivovia.gamemanager.model.game.PkgBase;

/**
 * How to get a game through the biubiu accelerator: the accelerator's package, and the address
 * that opens it on the game.
 */
public class BiubiuDownloadInfo {
    public PkgBase pkgBase;
    public String pullUpUrl;
}
