package com.r2.diablo.arch.component.imageloader;

/**
 * Turns an image url into the one actually loaded for a view of the given size.
 */
public interface AGUrlInspector {

    String inspectFinalUrl(String url, int width, int height);

    /** Hosts whose image urls take the OSS size and format parameters. */
    void setOSSHostList(String[] hosts);
}
