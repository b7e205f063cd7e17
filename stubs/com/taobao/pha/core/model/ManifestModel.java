// Stand-in for the PHA (progressive hybrid app) container SDK: an app's manifest: its pages and its splash view.
package com.taobao.pha.core.model;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

public class ManifestModel {
    public boolean enableWVExtension;
    public String pageName;
    public ArrayList<SplashViewIconModel> icons = new ArrayList<>();
    public int splashViewTimeout;
    public String splashViewUrl;
    public String splashViewHtml;
    public ArrayList<PageModel> pages = new ArrayList<>();
    /** the data to fetch before the page asks for it: objects with type, key, params, dataSources */
    public JSONArray dataPrefetches;
}
