/*
 * Update notes for a game version. isNull counts null or empty content as no update info, whatever
 * the version name or time fields hold.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

import android.text.TextUtils;

import model.NullCheckable;

public class GameUpdateInfo implements NullCheckable {
    public String content;

    public String versionName;

    public String updateTime;

    public Long updateTimestamp;

    @Override
    public boolean isNull() {
        return TextUtils.isEmpty(content);
    }
}
