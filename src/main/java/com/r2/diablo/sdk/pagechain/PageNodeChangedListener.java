package com.r2.diablo.sdk.pagechain;

import page.chain.PageNode;

/**
 * 当PageNode节点变化时的监听器
 */
public interface PageNodeChangedListener {
    /**
     * 路线的节点变化时的回调方法
     *
     * @param pageNode 当前活跃到的节点
     */
    void pathChanged(PageNode pageNode);
}
