/*
 * Pairs an installed game that has an update with the details of its new package and formats them
 * as display text. The panel is built from an InstalledGameItem. setGameFromJson then reads the
 * new package from JSON into a fresh Game, taking the id, name and icon from the installed item.
 * The getters prefer the installed item, fall back to that Game, and return empty strings when
 * neither is present.
 */
package cn.brivovia.gamemanager.recommend.pojo;

import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.gamemanager.InstalledGameItem;
import cn.brivovia.gamemanager.model.game.Base;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.gamemanager.model.game.PkgData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class UpgradePanelData extends AbsPanelData {

    /**
     * Supplies the name, current version and icon, and must be set before setGameFromJson, which
     * reads it.
     */
    public InstalledGameItem mInstallGame;
    /**
     * New package details; null until setGameFromJson runs.
     */
    public Game mGame;

    public String mUpgradeDesc;
    public String mUploadTime;

    public int gameId;
    public boolean underInstall = false;

    /**
     * On null it returns at once, leaving every field at its default, including mType as 0.
     */
    public UpgradePanelData(InstalledGameItem mGame) {
        if (mGame == null) {
            return;
        }
        this.mInstallGame = mGame;
        gameId = mGame.gameId;
        mType = PanelType.EX_DOWNLOAD_ITEM;
    }

    public UpgradePanelData() {
        mType = PanelType.EX_DOWNLOAD_ITEM;
    }


    /**
     * Gives the new version name and the formatted file size, separated by a bar, or an empty
     * string before package details are loaded.
     */
    public String getNewVersion() {
        if (mGame != null) {
            return "版本：" + mGame.pkgBase.versionName
                    + " | " + DownloadInnerUtil.formatFileSize(mGame.getGameFileSize());
        }
        return "";
    }

    public String getUpdateTime() {
        return "更新时间：" + mUploadTime;
    }

    public String getUpdateDesc() {
        // A null or empty description gives an empty string instead of a bare label.
        if (mUpgradeDesc != null && mUpgradeDesc.length() > 0) {
            return "更新内容：" + mUpgradeDesc;
        }
        return "";
    }

    /**
     * The installed item takes priority over the package details; with neither, the name is empty.
     */
    public String getGameName() {
        if (mInstallGame != null) {
            return mInstallGame.gameName;
        } else if (mGame != null) {
            return mGame.base.name;
        }
        return "";
    }

    public String getCurrentVersion() {
        if (mInstallGame != null) {
            return mInstallGame.versionName;
        }
        return "";
    }

    public String getGameIcon() {
        if (mInstallGame != null) {
            return mInstallGame.iconUrl;
        } else if (mGame != null) {
            return mGame.base.iconUrl;
        }
        return "";

    }

    /**
     * Builds the Game locally and assigns mGame only at the end; a null argument changes nothing.
     */
    public void setGameFromJson(JSONObject game) {
        if (game == null) {
            return;
        }
        mUpgradeDesc = game.getString("description");
        mUploadTime = game.getString("pkgUploadTime");
        Game tmpGame = new Game();
        Base base = new Base();
        base.gameId = mInstallGame.gameId;
        base.name = mInstallGame.gameName;
        base.iconUrl = mInstallGame.iconUrl;
        tmpGame.base = base;
        PkgBase pkgBase = new PkgBase();
        pkgBase.pkgId = game.getInteger("pkgId");
        pkgBase.pkgName = game.getString("pkgName");
        pkgBase.versionCode = game.getInteger("versionCode");
        pkgBase.versionName = game.getString("versionName");
        pkgBase.downloadUrl = game.getString("downloadUrl");
        // The same fixed value is written for the main package and for each data package.
        pkgBase.hashSize = 10;
        pkgBase.headMd5 = game.getString("headMd5");
        pkgBase.tailCrc = game.getString("tailCrc");
        pkgBase.fileSize = game.getLong("fileSize");
        pkgBase.bigFileSize = game.getLong("bigFileSize");
        tmpGame.pkgBase = pkgBase;
        // When the array is missing or empty, pkgDatas is left unset; null entries in it are
        // skipped.
        JSONArray jsonArray = game.getJSONArray("dataPkgsField");
        if (jsonArray != null && !jsonArray.isEmpty()) {
            ArrayList<PkgData> pkgDatas = new ArrayList<>();
            tmpGame.pkgDatas = pkgDatas;
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonPkgData = jsonArray.getJSONObject(i);
                if (jsonPkgData != null) {
                    PkgData pkgData = new PkgData();
                    pkgData.pkgId = jsonPkgData.getInteger("pkgId");
                    pkgData.downloadUrl = jsonPkgData.getString("downloadUrl");
                    pkgData.hashSize = 10;
                    pkgData.headMd5 = jsonPkgData.getString("headMd5");
                    pkgData.tailCrc = jsonPkgData.getString("tailCrc");
                    pkgData.fileSize = jsonPkgData.getInteger("fileSize");
                    pkgData.bigFileSize = jsonPkgData.getLong("bigFileSize");
                    pkgDatas.add(pkgData);
                }
            }
            tmpGame.pkgDatas = pkgDatas;
        }
        this.mGame = tmpGame;
    }
}
