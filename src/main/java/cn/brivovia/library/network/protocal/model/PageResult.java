package cn.brivovia.library.network.protocal.model;

import java.util.List;

/**
 * A page of a list answer: its items, its paging and the total count.
 */
public class PageResult<T> {
    private List<T> list;
    private PageInfo page;
    private int total;

    public PageResult() {
    }

    public PageResult(List<T> list, PageInfo page) {
        this.list = list;
        this.page = page;
    }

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
