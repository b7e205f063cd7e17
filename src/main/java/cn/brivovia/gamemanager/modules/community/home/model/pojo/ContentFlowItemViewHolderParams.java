package cn.brivovia.gamemanager.modules.community.home.model.pojo;

import android.os.Bundle;

import java.util.HashMap;

/**
 * What a content list hands its item view holders: the page and column it shows, whether items
 * show their board, where the list was opened from, and the stat data.
 */
public class ContentFlowItemViewHolderParams {
    public String curPage;
    public String curColumn;
    public boolean showBoardInfo;
    public String source;
    public HashMap<String, String> sceneContext;
    public Bundle statBundle;
}
