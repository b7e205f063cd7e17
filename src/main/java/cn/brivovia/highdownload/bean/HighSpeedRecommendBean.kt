/*
 * Serializable holder for a list of recommendation sections.
 */
package cn.brivovia.highdownload.bean

import java.io.Serializable

class HighSpeedRecommendBean : Serializable {
  var list: List<HighSpeedRecommendContentBean?>? = null
}
