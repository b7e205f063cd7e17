// Stand-in for the PHA (progressive hybrid app) container SDK: one page of a PHA app as its manifest describes it.
package com.taobao.pha.core.model;

public class PageModel {
    private String url;

    public PageModel() {
    }

    public PageModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
