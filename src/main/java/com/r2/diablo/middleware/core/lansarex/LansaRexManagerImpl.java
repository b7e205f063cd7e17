package com.r2.diablo.middleware.core.lansarex;

import android.content.Context;

import app.lansarex.LansaRexConstants;
import app.lansarex.LansaRexManager;

/**
 * 模块加载管理器：记录 classLoader 模式及安装时给出的配置
 */
public final class LansaRexManagerImpl implements LansaRexManager {

    private final Context context;
    private final int classLoaderMode;
    private final boolean isDebug;
    private final boolean supportSharedDex;
    private final String appVersion;
    private final String[] holdModeLists;
    private final String[] applicationDelegateClassList;

    public LansaRexManagerImpl(Context context,
                               @LansaRexConstants.ClassLoaderModeDef int classLoaderMode,
                               boolean isDebug,
                               boolean supportSharedDex,
                               String appVersion,
                               String[] holdModeLists,
                               String[] applicationDelegateClassList) {
        this.context = context;
        this.classLoaderMode = classLoaderMode;
        this.isDebug = isDebug;
        this.supportSharedDex = supportSharedDex;
        this.appVersion = appVersion;
        this.holdModeLists = holdModeLists;
        this.applicationDelegateClassList = applicationDelegateClassList;
    }
}
