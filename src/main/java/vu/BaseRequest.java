package vu;

import android.content.Context;

import com.alibaba.wireless.aliprivacy.PermissionRequestListener;

/**
 * One way of asking the user for runtime permissions.
 */
public abstract class BaseRequest {

    public abstract void request(Context context, String[] deniedPermissions, PermissionRequestListener listener);
}
