package cn.brivovia.gamemanager.model.content;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 内容频道列表
 */
@Keep
public class ContentChannelList {
    public List<ContentChannel> list;
}
