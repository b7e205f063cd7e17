package cn.brivovia.gamemanager.modules.search.pojo;

import cn.brivovia.gamemanager.business.common.ui.tablayout.TopTabViewData;

/**
 * A tab of the search home page (hot games, hot lives).
 */
public class SearchTabViewData extends TopTabViewData {
}
