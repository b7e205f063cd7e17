/*
 * An image URL with its height and width, both stored as longs.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo;

public class ImageInfo {

    public String url;

    public long height;

    public long width;

}
