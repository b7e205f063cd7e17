package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model

import androidx.annotation.Keep

/**
 * Payload for style 3: logged in, but no game account assets yet.
 */
@Keep
class MyFinancesTypeNoFinancesInfo : MyFinancesCoverInfo() {
    var playedGameCount = 0
    var gameAccountCount = 0
}
