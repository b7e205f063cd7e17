/*
 * Splits hot search words into up to a remotely configured number of groups, each with at most
 * five words whose measured widths plus padding fit in one screen-wide line. The text paint and
 * width limits are set up once on first use and then reused. Widths are cached on each word
 * object, so later calls skip measuring.
 */
package search

import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import app.configs.RemoteConfig
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWord
import cn.brivovia.library.util.DensityUtil
import app.prefs2.SdkEnvironment as EnvironmentSettings
import sysutil.ScreenUtil2
import kotlin.math.min

/**
 * 搜索词计算测量帮助类
 */
public object SearchInfoMeasureHelper {

    private const val TAG = "SearchInfoMeasureHelper"
    @JvmField
    val GROUP_MAX_NUMBER_OF_HOT_WORD = 5
    /**
     * 剩余热词少于该值时不再分组
     */
    private const val MIN_GROUP_SIZE = 2

    private val GROUP_SPACING: Float = dpToPx(16f)
    /**
     * Read once when the object initializes, defaulting to 4 groups.
     */
    private val SEARCH_MAX_HOT_WORD_GROUP_COUNT = RemoteConfig.getInstance()
        .getValueOrDefault("search_max_hot_word_group_count", 4)
    private var ITEM_MIN_WIDTH = dpToPx(36f)
    private var paint: TextPaint? = null

    private var ellipsisMaxWidth = 0F
    private var ellipsisWidth = 0F
    private var maxLineWidth = 0F

    fun splitIntoGroups(hotWords: ArrayList<SearchWord>): List<ArrayList<SearchWord>> {
        val groups: MutableList<ArrayList<SearchWord>> = mutableListOf()
        if (hotWords.isEmpty()) return groups
        val startTime = System.currentTimeMillis()
        // 先分组
        initPaint()
        val totalGroups = SEARCH_MAX_HOT_WORD_GROUP_COUNT
        var groupStart = 0
        for (i in 0 until totalGroups) {
            // Stops making groups once fewer than two words remain; e.g. 11 words in full groups
            // of five leave one word, which is dropped.
            if (hotWords.size - groupStart < MIN_GROUP_SIZE) {
                break
            }
            val curGroup = arrayListOf<SearchWord>()
            groups.add(curGroup)
            var lineWidth = GROUP_SPACING
            var groupEndIndex = (groupStart + GROUP_MAX_NUMBER_OF_HOT_WORD)
            for (j in groupStart until hotWords.size) {
                // 记录下一组的起始位置
                groupStart = j
                if (j >= groupEndIndex) {
                    break
                }
                val item = hotWords[j]
                // 每个item的宽度
                var itemWidth = measureWidth(item) + ITEM_MIN_WIDTH
                // A word that would overflow is retried at the width of a short ellipsized label;
                // the group ends only if that also overflows.
                if (lineWidth + itemWidth > maxLineWidth) {
                    // 超长时按省略后的宽度计算
                    itemWidth = ellipsisWidth + ITEM_MIN_WIDTH
                    if (lineWidth + itemWidth > maxLineWidth) {  // 如果继续添加还是超长 则退出
                        break
                    }
                }
                lineWidth += itemWidth
                curGroup.add(item)
                Log.d(TAG, "Group:${i}, ${item.word} calc, width:$itemWidth")
            }
        }
        Log.e(TAG, "measure cost${System.currentTimeMillis() - startTime}")
        return groups
    }

    /**
     * 计算每个item的宽度，
     * measureText 直接计算宽度，
     * 最大不超过16个字加省略号的宽度
     */
    private fun measureWidth(hotWordInfo: SearchWord): Float {
        // A width of zero marks a word as unmeasured, so an empty word is checked again on each
        // call and stays at zero.
        if (hotWordInfo.measureWidth == 0.0f && !TextUtils.isEmpty(hotWordInfo.word)) {
            hotWordInfo.measureWidth =
                min(ellipsisMaxWidth, paint!!.measureText(hotWordInfo.word))
        }
        return hotWordInfo.measureWidth
    }

    private fun dpToPx(dp: Float): Float {
        return DensityUtil.dip2px(EnvironmentSettings.getInstance().getApplication(), dp).toFloat()
    }

    private fun initPaint() {
        if (paint != null) return
        paint = TextPaint()
        paint!!.textSize = dpToPx(14f)
        ellipsisMaxWidth = paint!!.measureText("1234567890123456...")
        ellipsisWidth = paint!!.measureText("1234...")
        // The line budget is the screen width minus 48 dp; each group already starts 16 dp in,
        // from GROUP_SPACING.
        maxLineWidth = ScreenUtil2.getScreenWidth(EnvironmentSettings.getInstance().getApplication()) - dpToPx(48f)
    }

}
