package cn.brivovia.gamemanager.business.common.media.image.hugepic;

import java.io.Serializable;

/**
 * 看大图页里"查看详情"被点; 随跳转参数一起传给大图页
 */
public interface SimpleGalleryDetailListener extends Serializable {

    void onClick();
}
