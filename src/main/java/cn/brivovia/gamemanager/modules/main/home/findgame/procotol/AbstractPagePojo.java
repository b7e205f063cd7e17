package cn.brivovia.gamemanager.modules.main.home.findgame.procotol;

import cn.brivovia.library.network.protocal.model.PageInfo;

/**
 * A page of tab data with the server's paging info.
 */
public abstract class AbstractPagePojo implements IPojo {

    public PageInfo page;

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
