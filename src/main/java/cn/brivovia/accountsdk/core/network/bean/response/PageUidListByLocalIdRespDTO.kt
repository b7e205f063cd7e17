/*
 * One page of Long uids for a local id, with a nullable has-next-page flag and next page index.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

class PageUidListByLocalIdRespDTO : Serializable {
    companion object {
        private const val serialVersionUID = -8144141296668926786L
    }

    var uidList: List<Long>? = null
    var hasNextPage: Boolean? = null
    var nextPageIndex: Int? = null

}
