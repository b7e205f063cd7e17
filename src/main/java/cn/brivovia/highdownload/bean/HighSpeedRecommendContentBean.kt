/*
 * Serializable recommendation section: an optional title with its games.
 */
package cn.brivovia.highdownload.bean

import cn.brivovia.gamemanager.model.game.Game
import java.io.Serializable

class HighSpeedRecommendContentBean : Serializable {
  var title: String? = null
  var gameInfoList: List<Game>? = null
}
