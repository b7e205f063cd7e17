package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model

import androidx.annotation.Keep

/**
 * One page of the finances carousel: the cover image and the page it opens.
 */
@Keep
class MyFinancesCover(var coverUrl: String? = null, var jumpUrl: String? = null)
