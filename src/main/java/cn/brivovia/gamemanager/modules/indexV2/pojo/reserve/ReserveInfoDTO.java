package cn.brivovia.gamemanager.modules.indexV2.pojo.reserve;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.game.Game;

import java.util.List;

/**
 * 预约卡片数据; type 0/1 is the card without reservations (it shows reserveRankList), 2 the card
 * with the user's reservations (userReserve).
 */
@Keep
public class ReserveInfoDTO {
    public int type;
    public UserReserveDTO userReserve;
    public List<Game> reserveRankList;
}
