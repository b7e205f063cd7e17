/*
 * Fields of the card that getEntry parses from userAssetDetail when userAssetShowStyle is 1.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model

import androidx.annotation.Keep

@Keep
class MyFinancesTypeUnLogin : MyFinancesCoverInfo() {

    var title: String? = null
    var subTitle: String? = null
    var bannerUrl: String? = null
    var targetUrl: String? = null

}
