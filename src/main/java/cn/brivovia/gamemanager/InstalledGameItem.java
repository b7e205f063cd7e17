/*
 * Mutable record of an installed game, copied field by field from an InstalledGameInfo. It can be
 * turned into a JSON summary or a Game model. Its natural order puts the newest install first, by
 * firstInstallTime. fromInstalledGames maps a list one to one and returns an empty mutable list
 * for null or empty input.
 */
package cn.brivovia.gamemanager;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.model.game.Base;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.installed.pojo.InstalledGameInfo;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class InstalledGameItem implements Comparable<InstalledGameItem> {
    /**
     * Stays -1 when the item is built with the no-arg constructor.
     */
    public int gameId = -1;
    public String gameName;
    public String packageName;
    public String iconUrl;
    public String versionName;
    public int versionCode;
    public long firstInstallTime;
    public long lastUpdateTime;


    /**
     * Expects a non-null info; a null argument throws NullPointerException.
     */
    public InstalledGameItem(InstalledGameInfo installedGameInfo) {
        gameId = installedGameInfo.gameId;
        gameName = installedGameInfo.gameName;
        packageName = installedGameInfo.packageName;
        iconUrl = installedGameInfo.iconUrl;
        versionName = installedGameInfo.versionName;
        versionCode = installedGameInfo.versionCode;
        firstInstallTime = installedGameInfo.firstInstallTime;
        lastUpdateTime = installedGameInfo.lastUpdateTime;
    }

    public static List<InstalledGameItem> fromInstalledGames(List<InstalledGameInfo> installedIdList) {
        if (installedIdList != null && !installedIdList.isEmpty()) {
            // The output keeps input order with one item per entry; a null entry throws in the
            // constructor.
            List<InstalledGameItem> list = new ArrayList<>();
            for (InstalledGameInfo installedGameInfo : installedIdList) {
                InstalledGameItem installedGameItem = new InstalledGameItem(installedGameInfo);
                list.add(installedGameItem);
            }

            return list;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public int compareTo(@NonNull InstalledGameItem installedGameItem) {
        // Example: this time 100 against other time 200 returns 1, so later installs sort before
        // earlier ones. Equal times return 0, and a null argument returns -1.
        if (installedGameItem == null) {
            return -1;
        } else if (this.firstInstallTime == installedGameItem.firstInstallTime) {
            return 0;
        } else {
            return this.firstInstallTime < installedGameItem.firstInstallTime ? 1 : -1;
        }
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // gameId is stored as a string (for example -1 becomes "-1"), while both times stay
            // numeric.
            json.put("gameId", gameId + "");//游戏ID
            json.put("installGameTime", firstInstallTime);//游戏安装时间
            json.put("latestUpdateTime", lastUpdateTime);//游戏更新时间
            return json;
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return null;
    }


    public Game toGame() {
        // Only id, name and icon go into Base, and package name and version go into PkgBase.
        // Install and update times are not carried over.
        Game game = new Game();

        Base base = new Base();
        base.gameId = this.gameId;
        base.name = this.gameName;
        base.iconUrl = this.iconUrl;

        PkgBase pkgBase = new PkgBase();
        pkgBase.pkgName = this.packageName;
        pkgBase.versionCode = this.versionCode;
        pkgBase.versionName = this.versionName;

        game.base = base;
        game.pkgBase = pkgBase;

        return game;
    }

    @Override
    public String toString() {
        // The label reads InstalledGameVo and shows firstInstallTime under the name installTime.
        return "InstalledGameVo{"
                + "gameId="
                + gameId
                + ", gameName='"
                + gameName
                + '\''
                + ", packageName='"
                + packageName
                + '\''
                + ", iconUrl='"
                + iconUrl
                + '\''
                + ", versionName='"
                + versionName
                + '\''
                + ", versionCode="
                + versionCode
                + ", installTime="
                + firstInstallTime
                + ", lastUpdateTime="
                + lastUpdateTime
                + '}';
    }

    public InstalledGameItem() {
    }
}
