/*
 * Wraps content details as rows for a related-video list, each holding a view type and a scene
 * type; convert marks every row it builds as algorithm-recommended.
 */
package cn.brivovia.moment.videodetail.model.pojo;

import cn.brivovia.gamemanager.model.content.ContentDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关视频列表的子item
 */
public class RelatedVideoSubItemVO {

    public static int SCENETYPE_NON_ALGORITHM = 0;
    public static int SCENETYPE_ALGORITHM_REC = 1;

    public ContentDetail contentDetail;
    public int viewType;

    // 场景类型，1：算法推荐 0：非算法推荐
    public int sceneType;

    public RelatedVideoSubItemVO() {
    }

    public RelatedVideoSubItemVO(int viewType, ContentDetail contentDetail, int sceneType) {
        this.viewType = viewType;
        this.contentDetail = contentDetail;
        this.sceneType = sceneType;
    }

    /**
     * Never returns null: null or empty input gives an empty list. Only the first item can get
     * view type 1, when its liveRooms is non-null, and the loop then starts at index 1. For
     * example, three items with live rooms on the first give view types 1, 0, 0.
     */
    public static List<RelatedVideoSubItemVO> convert(List<ContentDetail> dataList) {

        List<RelatedVideoSubItemVO> itemVOList = new ArrayList<>();
        int sceneType = SCENETYPE_ALGORITHM_REC;

        if (dataList != null && !dataList.isEmpty()) {
            int viewType = 0;
            if (dataList.get(0).liveRooms != null) {
                viewType = 1;
            }
            int i = 0;
            if (0 != viewType) {
                itemVOList.add(new RelatedVideoSubItemVO(viewType, dataList.get(0), sceneType));
                i = 1;
            }
            for (int count = dataList.size(); i < count; i++) {
                itemVOList.add(new RelatedVideoSubItemVO(0, dataList.get(i), sceneType));
            }
        }
        return itemVOList;
    }
}
