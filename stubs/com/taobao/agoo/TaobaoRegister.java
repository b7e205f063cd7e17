// Stand-in for the Agoo push SDK: reports of pushed messages clicked or dismissed. There is no push server
// here; the reports are accepted and dropped.
package com.taobao.agoo;

import android.content.Context;

public class TaobaoRegister {
    public static void clickMessage(Context context, String messageId, String extra) {
    }

    public static void dismissMessage(Context context, String messageId, String extra) {
    }
}
