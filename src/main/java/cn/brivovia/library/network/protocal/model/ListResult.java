package cn.brivovia.library.network.protocal.model;

import java.util.List;

/**
 * A list answer without paging.
 */
public class ListResult<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
