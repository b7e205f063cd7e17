package cn.brivovia.gamemanager.business.common.share;

/**
 * 一次分享的内容: 平台, 标题, 文字, 链接和图片
 */
public class ShareParameter {

    public String platform;
    public String title;
    public String content;
    public String url;
    public String imageUrl;
}
