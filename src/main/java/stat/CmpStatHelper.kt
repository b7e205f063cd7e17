package stat

/**
 * The stat fields of one recommend card: its card name and the params every stat of the card and
 * its items carries (game_id, game_name, card_type, select_id…).
 */
class CmpStatHelper {

    private val params = HashMap<String, Any>()
    private var cardName: String = ""

    /** The live map: what callers put here goes into later stats. */
    fun statParams(): MutableMap<String, Any> = params

    fun setCardName(name: String) {
        cardName = name
    }

    fun getCardName(): String = cardName

    fun getSubCardName(): String = params["sub_card_name"]?.toString() ?: ""

    fun getGameId(): Any = params["game_id"] ?: 0
}
