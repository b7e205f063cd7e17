/*
 * Holds a map of string extras plus a scene tag for card statistics; getters read fixed keys with
 * 0 or empty fallbacks, and getExtParams returns the live map itself.
 */
package app.gamecard

class CmpStatHelper {

     private val extParams = HashMap<String, String>()
     private var sceneTag: String = ""

    fun getGameId(): Any = extParams["game_id"]?:0

    fun getGameName(): String = extParams["game_name"]?:""


    fun getExtParams(): HashMap<String, String> = extParams

     fun getSpmC(): String = extParams["spmC"]?:""

    fun getSceneTag(): String = sceneTag

     fun setSceneTag(tag: String) {
        sceneTag = tag
    }
}
