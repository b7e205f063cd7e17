package cn.brivovia.library.network.pojo;

import java.util.List;

import cn.brivovia.library.network.protocal.model.PageInfo;

/**
 * A page of a list in the data of an NG answer: items and paging.
 */
public class NgPageListResult<T> {
    private List<T> list;
    private PageInfo page;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
