package cn.brivovia.gamemanager.model.common;

import androidx.annotation.Keep;

/**
 * 通用弹框的文案
 */
@Keep
public class CommonDialogInfo {
    public String title;
    public String content;
    public String confirmStr;
    public String cancelStr;
    public boolean cancelable = true;
}
