/*
 * Groups constants for account assets: a navigation key for entering the asset page and integer
 * status codes.
 */
package pay.asset

/**
 * description: Account相关类的常量定义
 */
object AssetConstants {
    object AssetNavigationKeys {
        /**
         * 进入账户资产需要的 key
         */
        const val ENTER_ACCOUNT_ASSET = "enter_account_asset"
    }

    /**
     * The codes are not ordered by meaning (Account is 2, NoFinances 3), so compare them by
     * equality, not by range.
     */
    object AssetStatus {
        /**
         * 未开始
         */
        const val Loading = -1
        /**
         * 未登录
         */
        const val UnLogin = 1
        /**
         * 未开启资产
         */
        const val NoFinances = 3
        /**
         * 默认开启
         */
        const val Account = 2
        const val Default = 4

    }
}
