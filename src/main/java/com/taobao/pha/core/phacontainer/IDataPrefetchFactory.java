// Stand-in for the PHA (progressive hybrid app) container SDK: makes the handlers that prefetch a page's data.
package com.taobao.pha.core.phacontainer;

import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.mtop.IDataPrefetchHandler;
import com.taobao.pha.core.mtop.IDataPrefetchProxy;

public interface IDataPrefetchFactory {
    /** the handler for a kind of request ("mtop" or empty), or null */
    IDataPrefetchHandler createDataPrefetchHandler(String name);

    IDataPrefetchProxy createDataPrefetchProxy(AppController appController, String name);
}
