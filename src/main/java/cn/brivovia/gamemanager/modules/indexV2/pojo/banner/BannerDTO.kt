/*
 * Pairs one game with its banner info and compares two instances by value, field by field.
 */
package cn.brivovia.gamemanager.modules.indexV2.pojo.banner

import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.Game

@Keep
class BannerDTO {
    var game: Game? = null
    var banner: BannerInfoDTO? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null) {
            return false
        }
        // Because of this exact class check, a subclass instance is never equal to a BannerDTO,
        // even with the same fields.
        if (javaClass != o.javaClass) {
            return false
        }
        val dto = o as BannerDTO
        // Each field is compared with its own equals, so two null games count as equal.
        if (game != dto.game) {
            return false
        }
        if (banner != dto.banner) {
            return false
        }
        return true
    }
}
