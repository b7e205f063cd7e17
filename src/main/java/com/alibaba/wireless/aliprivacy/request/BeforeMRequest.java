/*
 * Answers every request at once with code 0 and a null result map, asking the system for nothing;
 * a null listener makes it a no-op.
 */
package com.alibaba.wireless.aliprivacy.request;

import android.content.Context;

import com.alibaba.wireless.aliprivacy.PermissionRequestListener;

import vu.BaseRequest;

public class BeforeMRequest extends BaseRequest {
    @Override
    public void request(Context context, String[] deniedPermissions, PermissionRequestListener listener) {
        if (listener != null) {
            listener.onResult(0, null);
        }
    }
}
