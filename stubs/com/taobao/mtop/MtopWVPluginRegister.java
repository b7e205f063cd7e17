// Stand-in for the MTOP page-bridge SDK: registration of the page plugin (MtopWVPlugin, under
// "MtopWVPlugin") and of filters on the parameters pages send. The plugin sends through the MTOP
// stand-in, which has no use for filters, so filters are accepted and kept nowhere.
package com.taobao.mtop;

import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.mtop.wvplugin.MtopWVPlugin;

public class MtopWVPluginRegister {
    public static void register() {
        WVPluginManager.registerPlugin("MtopWVPlugin", MtopWVPlugin.class);
    }

    public static void registerFilter(Object filter) {
    }
}
