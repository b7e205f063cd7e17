package cn.brivovia.gamemanager.model.content;

import androidx.annotation.Keep;

/**
 * 内容的角标
 */
@Keep
public class CornerMarker {
    public String desc;
    public String timeDesc;
    public String cornerUrl;
}
