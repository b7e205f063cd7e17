package cn.brivovia.gamemanager.modules.searchnew.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索干预列表: keywords and the pages they redirect to.
 */
public class SearchInterveneResult {
    public List<SearchInterveneInfo> data = new ArrayList<>();
}
