package com.r2.diablo.oneprivacy.proxy.stat;

import invocation.InvocationContext;

/**
 * 隐私数据相关统计
 *
 */
public interface IPrivacyStat {

    /**
     * 统计WSG重新初始化结果
     */
    void statReInitWSG(boolean result, String msg);

    /**
     * 获取当前是否为静默模式
     */
    void statSilentMode(boolean silentMode, String apiName);

    /**
     * 直接调用隐私采集的API的统计
     */
    void statDirectlyInvoke(InvocationContext invocationContext);

    /**
     * 按时间段的调用次数统计
     */
    void statDirectlyInvokeCountPerSection(long section);

    /**
     * 统计未捕获异常
     */
    void statUncaughtException(Throwable uncaughtThrowable, String uncaughtThread);
}
