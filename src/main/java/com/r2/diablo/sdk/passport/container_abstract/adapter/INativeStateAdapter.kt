/*
 * Host hooks for logging and tracking; logPrint defaults to a no-op, while commitUt and log must
 * be implemented.
 */
package com.r2.diablo.sdk.passport.container_abstract.adapter

import java.util.HashMap

import org.json.JSONObject

interface INativeStateAdapter {

    fun logPrint(msg: String) {}

    fun commitUt(type: String, eventid: String, pageName: String, comName: String, arg1: String,
                 arg2: String, arg3: String, params: JSONObject)

    fun log(action: String, params: HashMap<String, String>)
}
