/*
 * Paging state for a sub-account list: a private nullable next page index and has-next-page flag.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

class PageSubAccountsRespDTO : Serializable {
    companion object {
        private const val serialVersionUID: Long = -4751725406099394426
    }

    private var nextPageIndex: Int? = null
    private var hasNextPage: Boolean? = null
}
