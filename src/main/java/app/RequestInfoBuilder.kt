/*
 * Builds the client info JSON string for requests: it starts from
 * ClientInfo.buildClientInfo(null), then copies in every dynamic parameter from NgMetaFactory when
 * an instance exists; with no factory, only the client fields are returned.
 */
package app

import app.network.postbody.NgMetaFactory
import cn.brivovia.library.network.impl.post.NgmateFactory
import cn.brivovia.library.network.protocal.post.ClientInfo

object RequestInfoBuilder {

    fun buildInfoJson() : String {
        // 1.构建clientInfo
        val infoJson = ClientInfo.buildClientInfo(null)

        // 2.构建动态参数
        val factory :NgmateFactory? = NgMetaFactory.getInstance()
        if (factory != null) {
            val buildDynamicParmerters = factory.buildDynamicParmerters()
            for (entry in buildDynamicParmerters.entries) {
                infoJson.put(entry.key,entry.value)
            }
        }
        return infoJson.toJSONString()
    }

}
