/*
 * Handles the IPC command sent by NGAppConfigs.stainConfigs and applies the persisted abtests
 * marks again. It returns the received bundle.
 */
package cn.brivovia.library.appconfigs

import android.os.Bundle
import android.util.Log

import cn.brivovia.library.ipc.IIPCCallback

import account.BusinessHandler

class NGAppConfigsExecutor : BusinessHandler {
    override fun getBusiness(): BusinessHandler {
        return this
    }

    override fun handleBusiness(bundle: Bundle?, callback: IIPCCallback?): Bundle {
        // A null bundle throws. Bundle.getInt returns 0 for a missing cmd, which equals
        // UPDATE_CONFIGS_STAIN.
        if (bundle!!.getInt("cmd") == UPDATE_CONFIGS_STAIN) {
            Log.d("NGAppConfigs", "handleBusiness executeSyncIPC updateConfigsStainForSubProcess")
            NGAppConfigs.stainConfigsInSubProcess()
        }
        return bundle
    }

    companion object {
        const val UPDATE_CONFIGS_STAIN = 0
    }
}
