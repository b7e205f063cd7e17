package com.r2.diablo.sdk.pha.uikit;

/**
 * A view that shows the loading state of a page.
 */
public interface StatusView {

    void setStatus(int status);
}
