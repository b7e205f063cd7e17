package cn.brivovia.gamemanager.model.common;

import androidx.annotation.Keep;

/**
 * 图片
 */
@Keep
public class Image {
    public String url;
    public int width;
    public int height;
}
