/*
 * Nested variant of the board home topic tab: it uses the nested content-flow layout and turns off
 * the toolbar and pull-to-refresh.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import cn.brivovia.gamemanager.modules.community.R;

/**
 * 话题tab - 内嵌
 */
public class NestedBoardHomeTopicTabFragment extends BoardHomeTopicTabFragment {


    @Override
    public int getLayoutId() {
        return R.layout.fragment_nested_content_flow;
    }


    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public boolean hasPtr() {
        return false;
    }

}
