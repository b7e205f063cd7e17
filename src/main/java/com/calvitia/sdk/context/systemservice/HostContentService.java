package com.calvitia.sdk.context.systemservice;

import android.content.IContentService;
import android.os.IBinder;

/**
 * Wraps the host IContentService binder, looked up before the proxies replace it.
 */
public class HostContentService extends ServiceHolder<IContentService> {

    private static HostContentService instance;

    public HostContentService() {
        super("content");
    }

    public static void init() {
        instance = new HostContentService();
    }

    public static HostContentService get() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    @Override
    public IContentService newStubInterface(IBinder binder) {
        return IContentService.Stub.asInterface(binder);
    }
}
