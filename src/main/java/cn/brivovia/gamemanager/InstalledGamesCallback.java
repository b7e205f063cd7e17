/*
 * Callback that receives the list of installed game items once loading finishes.
 */
package cn.brivovia.gamemanager;

import java.util.List;

public interface InstalledGamesCallback {
    void onGamesLoaded(List<InstalledGameItem> installedGameInfoList);
}
