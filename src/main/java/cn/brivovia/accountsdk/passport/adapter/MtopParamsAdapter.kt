/*
 * Supplies the Mtop client settings for the passport container: no extra public parameters, plus
 * an instance descriptor.
 */
package cn.brivovia.accountsdk.passport.adapter

import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter

class MtopParamsAdapter : IMTopParamsAdapter {
    override fun getMTopClientPublicParams(): Map<String, String>? {
        return HashMap()
    }

    /**
     * Index 0 holds the host's Mtop instance id and index 1 the fixed label "INNER".
     */
    override fun getMtopClientInstanceId(): Array<String> {
        val array = Array(2) { "" }
        array[0] = DiablobaseData.getInstance().mtop.instanceId
        array[1] = "INNER"
        return array
    }
}
