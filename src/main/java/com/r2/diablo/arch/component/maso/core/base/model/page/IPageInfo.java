package com.r2.diablo.arch.component.maso.core.base.model.page;

import com.r2.diablo.arch.component.maso.core.base.model.NGRequest;

import result.RequestResult;

/**
 * 分页操作接口
 */
public interface IPageInfo {

    /**
     * 根据请求数据初始化页码
     * @param request
     */
    boolean init(NGRequest request);

    /**
     * 根据请求结果更新分页信息
     * @param result
     */
    boolean update(RequestResult result);

    /**
     * 是否含有下一页标识
     */
    boolean hasNext();

    /**
     * 将请求设置为下一页
     * @param request
     */
    boolean nextPage(NGRequest request);

    /**
     * Sets the request back one page. An implementation may return true without changing the
     * request.
     */
    boolean prePage(NGRequest request);

    /**
     * 将请求重置为第一页
     * @param request
     */
    boolean refresh(NGRequest request);

}
