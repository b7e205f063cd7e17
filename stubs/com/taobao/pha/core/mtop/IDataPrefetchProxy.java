// Stand-in for the PHA (progressive hybrid app) container SDK: hands prefetched data of an app to its pages.
package com.taobao.pha.core.mtop;

import com.alibaba.fastjson.JSONObject;

public interface IDataPrefetchProxy {
    JSONObject getData(String key);
}
