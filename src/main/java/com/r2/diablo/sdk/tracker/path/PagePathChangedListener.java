/*
 * Callback that receives the PageKey when a page path changes.
 */
package com.r2.diablo.sdk.tracker.path;

import app.albedor.PageKey;

public interface PagePathChangedListener {

    public void pathChanged(PageKey pathKey) ;
}
