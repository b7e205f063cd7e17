package cn.brivovia.gamemanager.model.game;

import androidx.annotation.Keep;

/**
 * 运营信息
 */
@Keep
public class Op {
    public String status;
    public boolean needReserveByMobile;
}
