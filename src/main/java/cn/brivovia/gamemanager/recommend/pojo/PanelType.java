/*
 * Int constants for render types, stored in AbsPanelData.mType.
 */
package cn.brivovia.gamemanager.recommend.pojo;

/**
 * UI 渲染类型
 */
public @interface PanelType {

    int NONE = 0;

    int TILE = 1;

    int HORIZONTAL_LAYOUT_ITEM_4 = 4;

    int EX_DOWNLOAD_ITEM = 5;

    int ALLOWANCE = 6;
}
