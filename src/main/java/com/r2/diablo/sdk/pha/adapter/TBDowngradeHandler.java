package com.r2.diablo.sdk.pha.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.pha.core.tabcontainer.IDowngradeHandler;

/**
 * Opens a PHA URL that gave up as a plain H5 page ("pha=false"): through the app callback when
 * there is one, else through navigation.
 */
public class TBDowngradeHandler implements IDowngradeHandler {

    private final ApplicationPHAAdaterCallback mCallback;

    public TBDowngradeHandler(ApplicationPHAAdaterCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean downgrade(Uri uri, Context context, Boolean urlIsPHATemplate) {
        if (uri == null) {
            return false;
        }
        String url = uri.toString().replace("pha=true", "pha=false");
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        if (mCallback != null) {
            mCallback.onAdapterDowngrade(url, bundle);
        } else {
            PHAInitializer.navUrl(url, bundle);
        }
        return true;
    }
}
