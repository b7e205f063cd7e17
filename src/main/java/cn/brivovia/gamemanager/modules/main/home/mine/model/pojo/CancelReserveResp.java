package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

/**
 * Answer of a cancel request.
 */
public class CancelReserveResp {
    public boolean success;
}
