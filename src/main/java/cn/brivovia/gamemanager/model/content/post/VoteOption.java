package cn.brivovia.gamemanager.model.content.post;

import androidx.annotation.Keep;

/**
 * 投票选项
 */
@Keep
public class VoteOption {
    public long optionId;
    public String option;
    public int voteCount;
    public boolean voted;
    /** 本地: 已选中 */
    public boolean hasSelected;
}
