/*
 * Holds shared string constants for card names (CARD_NAME_) and button names (BTN_NAME_), so code
 * compares against one definition instead of repeating literals.
 */
package app.ui.names

object ViewNames {
    const val CARD_NAME_DP = "dp"
    const val CARD_NAME_TBXX = "tbxx"
    const val CARD_NAME_SP = "sp"
    const val CARD_NAME_GXBQ = "gxbq"
    const val CARD_NAME_ZWYX = "zwyx"
    const val CARD_NAME_TZ_FT = "tz_ft"
    const val BTN_NAME_FOLLOWER = "follower"
    const val BTN_NAME_FOLLOWING = "following"
    const val BTN_NAME_TOUXIAN = "touxian"
    const val BTN_NAME_GONGHUI = "gonghui"
    const val BTN_NAME_ADD = "add"
    const val BTN_NAME_EDIT = "edit"
}
