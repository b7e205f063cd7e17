package cn.brivovia.gamemanager.recommend.pojo;

import java.util.List;
import java.util.Map;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.model.game.RecommendColumnStyle;

/**
 * 推荐栏目的标题: 栏目样式, 推荐理由, 以及下面各行游戏的汇总
 */
public class RCTitlePanelData extends AbsPanelData {

    private RecommendColumnStyle mColumnStyle;
    private String mSceneId;
    private String mCurrentPageId;
    private String mColumnId;
    private String mDefaultReason;
    private Map<String, Object> mBindDataMap;
    private int mColumnNum;
    private int mChildNum;
    private List<DownLoadItemDataWrapper> mDataWrapperList;

    public RCTitlePanelData() {
        mType = PanelType.TILE;
    }

    public RecommendColumnStyle getColumnStyle() {
        return mColumnStyle;
    }

    public void setColumnStyle(RecommendColumnStyle columnStyle) {
        mColumnStyle = columnStyle;
    }

    public String getSceneId() {
        return mSceneId;
    }

    public void setSceneId(String sceneId) {
        mSceneId = sceneId;
    }

    public String getCurrentPageId() {
        return mCurrentPageId;
    }

    public void setCurrentPageId(String currentPageId) {
        mCurrentPageId = currentPageId;
    }

    public String getColumnId() {
        return mColumnId;
    }

    public void setColumnId(String columnId) {
        mColumnId = columnId;
    }

    public String getDefaultReason() {
        return mDefaultReason;
    }

    public void setDefaultReason(String defaultReason) {
        mDefaultReason = defaultReason;
    }

    public void setBindDataMap(Map<String, Object> bindDataMap) {
        mBindDataMap = bindDataMap;
    }

    /**
     * 绑定的额外数据(例如 gameId, gameName); 没有或类型不符时给 defaultValue
     */
    @SuppressWarnings("unchecked")
    public <T> T getBindData(String key, T defaultValue) {
        Object value = mBindDataMap != null ? mBindDataMap.get(key) : null;
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    public int getColumnNum() {
        return mColumnNum;
    }

    public void setColumnNum(int columnNum) {
        mColumnNum = columnNum;
    }

    /**
     * 下面的行数
     */
    public int getChildNum() {
        return mChildNum;
    }

    public void setChildNum(int childNum) {
        mChildNum = childNum;
    }

    public List<DownLoadItemDataWrapper> getDataWrapperList() {
        return mDataWrapperList;
    }

    public void setDataWrapperList(List<DownLoadItemDataWrapper> dataWrapperList) {
        mDataWrapperList = dataWrapperList;
    }
}
