// Stand-in for the PHA (progressive hybrid app) container SDK: the plain data source of a page (see b_2).
package com.taobao.pha.core.utils;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

public class DataSource extends b_2 {
    public DataSource(Uri uri, JSONObject config) {
        super(uri, config);
    }
}
