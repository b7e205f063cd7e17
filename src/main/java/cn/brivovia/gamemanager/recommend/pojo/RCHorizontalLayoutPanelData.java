package cn.brivovia.gamemanager.recommend.pojo;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;

/**
 * 推荐栏目里横排的一行游戏(四个)
 */
public class RCHorizontalLayoutPanelData extends AbsPanelData {

    private final List<DownLoadItemDataWrapper> mDataWrappers = new ArrayList<>();
    private RCTitlePanelData mTitlePanelData;
    private String mColumnId;
    private String mSceneId;

    public RCHorizontalLayoutPanelData() {
        mType = PanelType.HORIZONTAL_LAYOUT_ITEM_4;
    }

    public RCTitlePanelData getTitlePanelData() {
        return mTitlePanelData;
    }

    public void setTitlePanelData(RCTitlePanelData titlePanelData) {
        mTitlePanelData = titlePanelData;
    }

    public String getColumnId() {
        return mColumnId;
    }

    public void setColumnId(String columnId) {
        mColumnId = columnId;
    }

    public String getSceneId() {
        return mSceneId;
    }

    public void setSceneId(String sceneId) {
        mSceneId = sceneId;
    }

    public void addDataWrapper(List<DownLoadItemDataWrapper> dataWrappers) {
        if (dataWrappers != null) {
            mDataWrappers.clear();
            mDataWrappers.addAll(dataWrappers);
        }
    }

    /**
     * null past the end
     */
    public DownLoadItemDataWrapper getDataWrapper(int position) {
        return position >= 0 && position < mDataWrappers.size() ? mDataWrappers.get(position) : null;
    }

    public DownLoadItemDataWrapper[] getDataWrapperList() {
        return mDataWrappers.toArray(new DownLoadItemDataWrapper[0]);
    }
}
