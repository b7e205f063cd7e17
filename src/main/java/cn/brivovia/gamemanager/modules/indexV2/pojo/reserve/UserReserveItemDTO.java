package cn.brivovia.gamemanager.modules.indexV2.pojo.reserve;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.game.Game;

import java.util.List;

/**
 * 一个已预约的游戏: the game, its next event and the components shown under it.
 */
@Keep
public class UserReserveItemDTO {
    public Game game;
    public ReserveEventDTO event;
    public List<ReserveComponentDTO> components;
}
