/*
 * Placeholder sub tab that shows a fixed empty layout and fetches nothing. Its request params are
 * the shared EmptyRequestParams instance whatever tag is passed, its model's load methods do
 * nothing, and its pojo always reports empty. Returning no RecyclerView makes the background and
 * foreground hooks in SubTab skip item notifications.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.empty;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.pojo.request.EmptyRequestParams;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.procotol.AbstractPagePojo;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.SubTab;

import tabmodel.TabDataCallback;
import tabmodel.TabModel;

public class EmptySubTab extends SubTab<EmptyRequestParams, EmptySubTab.EmptyPojo, EmptySubTab.EmptyModel> {

    public EmptySubTab() {
        super(new EmptyModel());
    }

    @Override
    public int getLayoutId() {
        return R.layout.find_game_subtab_empty;
    }

    @Override
    public EmptyRequestParams parseRequestParmas(CategoryRankTagList.CategoryRankTag categoryRankTag) {
        return EmptyRequestParams.instance();
    }


    /**
     * Left empty, since there is no data to bind.
     */
    @Override
    public void fillInitDataInView(EmptyPojo data) {
    }


    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }


    public static class EmptyPojo extends AbstractPagePojo {
        @Override
        public boolean isEmpty() {
            return true;
        }
    }

    public static class EmptyModel extends TabModel<EmptyRequestParams, EmptyPojo> {

        /**
         * Neither load method calls the callback, so a caller waiting on it receives neither data
         * nor an error.
         */
        @Override
        public void loadNextPage(TabDataCallback<EmptyPojo> callback) {

        }

        @Override
        public void loadData(EmptyRequestParams requestParams, TabDataCallback<EmptyPojo> callback) {

        }
    }
}
