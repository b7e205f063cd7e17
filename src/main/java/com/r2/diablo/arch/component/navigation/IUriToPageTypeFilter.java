package com.r2.diablo.arch.component.navigation;

import android.os.Bundle;

/**
 * Decides whether a uri opens the page type it belongs to; it may add the page's params to the
 * bundle.
 */
public interface IUriToPageTypeFilter {

    boolean filterUrl(String url, Bundle params);
}
