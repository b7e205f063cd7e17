package cn.brivovia.gamemanager.modules.search.pojo;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.library.network.protocal.model.PageInfo;

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门直播: one page of live rooms and the algorithm bucket they come from.
 */
public class SearchHotLiveResponse {
    private List<LiveRoomDTO> list = new ArrayList<>();
    private AlgorithmParams abBucket;
    private PageInfo page;

    public List<LiveRoomDTO> getList() {
        return list;
    }

    public void setList(List<LiveRoomDTO> list) {
        this.list = list;
    }

    public AlgorithmParams getAbBucket() {
        return abBucket;
    }

    public void setAbBucket(AlgorithmParams abBucket) {
        this.abBucket = abBucket;
    }

    public PageInfo getPage() {
        return page;
    }

    public void setPage(PageInfo page) {
        this.page = page;
    }
}
