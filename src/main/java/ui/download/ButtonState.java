/*
 * Mutable set of display fields for a download button, which DownloadButtonMapper writes in place.
 */
package ui.download;

import android.graphics.drawable.Drawable;

public class ButtonState {
    /**
     * 进度条
     */
    public int progress = 0;
    /**
     * 是否可用
     */
    public boolean enabled = true;
    /**
     * 图片icon
     */
    public Drawable icon;
    /**
     * -1 here, in progressPercent and in netType is what reset and the mapper use when no value
     * applies; the mapper sets netType to 1 on a mobile network and 0 otherwise.
     */
    public int iconRes = -1;
    public int textSize = 13;
    public float progressPercent = -1;
    /**
     * Button主文字
     */
    public String text;
    /**
     * 是否显示加载
     */
    public boolean loading = false;
    /**
     * Button子文字
     */
    public CharSequence subText = "";
    public int netType = -1;

    public boolean clickable = true;

    public boolean sandboxed = false;

    /** 重置状态参数 */
    public void reset() {
        // progress is not touched here, and text becomes an empty string rather than its initial
        // null.
        icon = null;
        iconRes = -1;
        textSize = 13;
        text = "";
        enabled = true;
        progressPercent = -1;
        loading = false;
        subText = "";
        netType = -1;
        clickable = true;
        sandboxed = false;
    }
}
