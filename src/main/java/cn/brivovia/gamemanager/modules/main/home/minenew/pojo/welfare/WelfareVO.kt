/*
 * Pairs a welfare list with an optional range URL that defaults to an empty string.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.pojo.welfare

class WelfareVO(
    val list: List<Welfare>,
    val availableRangeUrl: String? = ""
)
