/*
 * Handles passport state and tracking calls only by writing them to the debug log under the
 * "PassportAccount" tag.
 */
package cn.brivovia.accountsdk.passport.adapter

import android.util.Log
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import org.json.JSONObject

class NativeStateAdapter : INativeStateAdapter {

    val TAG = "PassportAccount"

    override fun log(action: String, params: HashMap<String, String>) {
        Log.d(TAG, "log---> action=$action,params:${params.toString()}")
    }

    /**
     * Messages passed here are dropped.
     */
    override fun logPrint(msg: String) {

    }

    /**
     * Only type, eventid, pageName, comName and params appear in the log line, and arg1 to arg3
     * are not written.
     */
    override fun commitUt(type: String, eventid: String, pageName: String, comName: String, arg1: String, arg2: String, arg3: String, params: JSONObject) {
        Log.d(TAG, "commitUt---> $type,$eventid,$pageName,$comName,params:${params}")
    }
}
