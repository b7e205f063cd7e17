package cn.brivovia.gamemanager.model.common;

import androidx.annotation.Keep;

import cn.brivovia.library.network.protocal.model.PageInfo;
import java.util.List;

/**
 * 带推荐算法参数的分页结果
 */
@Keep
public class AlgorithmPageResult<T> {
    public AlgorithmParams abBucket;
    public List<T> list;
    public PageInfo page;

    public List<T> getList() {
        return list;
    }

    public PageInfo getPage() {
        return page;
    }

    public AlgorithmParams getAbBucket() {
        return abBucket;
    }
}
