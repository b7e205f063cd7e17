// Stand-in for the Taobao sign-in (member) SDK: its toast helper.
package com.ali.user.open.core.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String message) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
