package cn.brivovia.gamemanager.modules.indexV2.pojo.reserve;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户已预约的游戏, one page of them; page > 0 names the next page to ask for.
 */
@Keep
public class UserReserveDTO {
    public int count;
    public int page;
    public List<UserReserveItemDTO> list = new ArrayList<>();
}
