package cn.brivovia.gamemanager;

import android.os.Bundle;

import cn.brivovia.gamemanager.model.game.Game;
import download.button.ButtonStateHelper;

/**
 * 游戏按钮的特化界面: 有代理时, 按钮的数据和文案由代理给出
 */
public abstract class GameStatusButtonProxy {

    protected final GameStatusButton gameStatusButton;

    public GameStatusButtonProxy(GameStatusButton gameStatusButton) {
        this.gameStatusButton = gameStatusButton;
    }

    public abstract void setData(Game game, Bundle stat, DownloadInfoListener listener);

    /**
     * 重新读取按钮要显示的状态
     */
    public abstract void updateData();

    public abstract ButtonStateHelper.ButtonState getDownloadBtnInfo();

    /**
     * 大按钮旁是否显示游戏专区的预约
     */
    public abstract boolean shouldShowGameZoneReserve();

    /**
     * 不再使用时注销代理持有的监听
     */
    public abstract void release();
}
