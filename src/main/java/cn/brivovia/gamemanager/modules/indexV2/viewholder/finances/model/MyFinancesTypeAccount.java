package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Payload for style 2: the user's game accounts.
 */
@Keep
public class MyFinancesTypeAccount {
    public String moreText;
    public String moreUrl;
    public boolean showSellButton;
    public String sellButtonJumpUrl;
    public int playedGameCount;
    public int gameAccountCount;
    public List<GameAccountInfoDTO> gameAccountList;
    /**
     * Parsed from the item's own memberShipDetail, not from this payload.
     */
    @JSONField(serialize = false, deserialize = false)
    public MemberShipDetail memberShipDetail;

    public boolean isShowSellButton() {
        return showSellButton;
    }
}
