/*
 * Fields of the style 4 default card, with carousel covers inherited from MyFinancesCoverInfo.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model

import androidx.annotation.Keep

@Keep
class MyFinancesTypeDefaultInfo : MyFinancesCoverInfo() {

    var title: String? = null
    var subTitle: String? = null
    var bannerUrl: String? = null
    var targetUrl: String? = null

}
