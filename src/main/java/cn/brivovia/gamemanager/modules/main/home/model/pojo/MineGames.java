/*
 * Holds a user's game lists (beta, playing and reserved), each a MyGameDTO of MineGameExtend
 * entries, along with a display type, a level and a star level. It has only getters and setters.
 * @Keep stops code shrinking from removing or renaming the class and its members.
 */
package cn.brivovia.gamemanager.modules.main.home.model.pojo;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.MineGameExtend;

@Keep
public class MineGames  {
    /**
     * These are static but not final, so they can be reassigned at runtime and are not inlined as
     * compile-time constants.
     */
    public static int TYPE_BRONZE = 1;
    public static int TYPE_NOT_BRONZE = 2;

    /**
     * Defaults to true, so an instance whose success is never set reports success.
     */
    private boolean success = true;
    private MyGameDTO<MineGameExtend> betas;
    private int displayType;
    private int level;
    private MyGameDTO<MineGameExtend> playing;
    private MyGameDTO<MineGameExtend> reserved;
    private int starLevel;

    public MyGameDTO<MineGameExtend> getBetas() {
        return this.betas;
    }

    public int getDisplayType() {
        return this.displayType;
    }

    public int getLevel() {
        return this.level;
    }

    public MyGameDTO<MineGameExtend> getPlaying() {
        return this.playing;
    }

    public MyGameDTO<MineGameExtend> getReserved() {
        return this.reserved;
    }

    public int getStarLevel() {
        return this.starLevel;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setBetas(MyGameDTO<MineGameExtend> betas) {
        this.betas = betas;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPlaying(MyGameDTO<MineGameExtend> playing) {
        this.playing = playing;
    }

    public void setReserved(MyGameDTO<MineGameExtend> reserved) {
        this.reserved = reserved;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
