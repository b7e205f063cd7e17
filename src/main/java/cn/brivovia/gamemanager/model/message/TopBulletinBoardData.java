package cn.brivovia.gamemanager.model.message;

import androidx.annotation.Keep;

/**
 * 置顶公告
 */
@Keep
public class TopBulletinBoardData {
    public String title;
    public String content;
    public String url;
}
