package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 预约状态
 */
@Keep
public class Reserve {
    /** 1 已预约, 2 未预约 */
    public int status;

    public boolean isReserved() {
        return status == 1;
    }
}
