/*
 * Read-only view of the current video's saved position, duration, address, subtitle, title and
 * type.
 */
package video.controller;

/**
 * 获取视频信息的制作器
 */

public interface VideoInfoProvider {

    int getCurrPos();

    int getDur();


    /**
     * 获取到视频地址
     */
    String getPath();

    /**
     * 获取到字幕
     */
    String getSubTitle();

    String getTitle();

    /**
     * 获取视频的类型
     */
    int getVideoType();
}
