package com.r2.diablo.base.downloader.core;

import java.net.URL;

/**
 * Rewrites the url of every connection that the download library opens.
 */
public interface URLProxy {

    URL getURL(URL orgUrl);
}
