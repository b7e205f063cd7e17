// Stand-in for the UserTrack web-view adapter: a web view whose pages the tracker follows.
package com.alibaba.ut;

public interface IWebView {
    String getUrl();
}
