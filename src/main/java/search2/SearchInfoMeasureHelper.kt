/*
 * Splits search hot words into rows that fit the screen width. Widths are measured with one lazily
 * created shared paint and cached on each SearchWord, capped at a long ellipsized label's width.
 * splitIntoGroups runs initPaint first because that call sets the measuring state.
 */
package search2

import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import app.configs.RemoteConfig
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWord
import cn.brivovia.library.util.DensityUtil
import kotlin.math.min
import app.prefs2.SdkEnvironment
import sysutil.ScreenUtil2

object SearchInfoMeasureHelper {
    private const val TAG = "SearchInfoMeasureHelper"
    private const val MIN_GROUP_SIZE = 2

    /**
     * 按行放置, 单行最大显示数量
     */
    @JvmField
    val GROUP_MAX_NUMBER_OF_HOT_WORD = 5
    private var textPaint: TextPaint? = null
    private var ellipsisWidthLong = 0f // 包含省略号的宽度
    private var ellipsisWidthShort = 0f // 较短文本加省略号的宽度
    private var availableWidth = 0f // 可用宽度，需要减去左右边距

    private fun dpToPx(dp: Float): Float = DensityUtil.dp2px(SdkEnvironment.getInstance().application, dp).toFloat()
    private val groupItemSpacing = dpToPx(36f) // 之间的间隔
    /**
     * Read once when the object is initialised, with a default of 4 rows.
     */
    private val maxGroupCount = RemoteConfig.getInstance()
        .getValueOrDefault("search_max_hot_word_group_count", 4)

    // 测量宽度
    private fun measureWord(hotWordInfo: SearchWord): Float {
        // A cached width of 0 means unmeasured; an empty word stays at 0 and is checked again on
        // each call.
        if (hotWordInfo.measureWidth == 0f && !TextUtils.isEmpty(hotWordInfo.word)) {
            hotWordInfo.measureWidth = min(ellipsisWidthLong, textPaint!!.measureText(hotWordInfo.word))
        }

        return hotWordInfo.measureWidth
    }

    private fun initPaint() {
        if (textPaint != null) {
            return
        }

        textPaint = TextPaint()
        textPaint!!.textSize = dpToPx(14f)
        // 计算省略号的内置宽度
        ellipsisWidthLong = textPaint!!.measureText("一二三四五六七八九…")
        ellipsisWidthShort = textPaint!!.measureText("一二三四五六…")
        availableWidth = ScreenUtil2.getScreenWidth(SdkEnvironment.getInstance().application) - dpToPx(32f)
    }

    fun splitIntoGroups(hotWords: ArrayList<SearchWord>): List<ArrayList<SearchWord>> {
        // 分组排列，超宽处理
        val result: MutableList<ArrayList<SearchWord>> = ArrayList()
        if (hotWords.isEmpty()) {
            return result
        }

        val measureTime = System.currentTimeMillis()
        initPaint()

        // 按行分组， 每行最大数量不超过 GROUP_MAX_NUMBER_OF_HOT_WORD
        var index: Int = 0
        var groupIndex = 0

        // Rows stop at maxGroupCount, and when fewer than two words remain those leftovers are not
        // placed.
        while ((groupIndex < maxGroupCount)  // 最多显示 maxGroupCount 行
            && hotWords.size - index >= MIN_GROUP_SIZE) {
            val group: ArrayList<SearchWord> = ArrayList()
            var width = 0
            // A row takes at most GROUP_MAX_NUMBER_OF_HOT_WORD words, starting at the first
            // unplaced one.
            val end = min(index + GROUP_MAX_NUMBER_OF_HOT_WORD, hotWords.size)

            var i = index
            while (i < end) {
                val hotWord = hotWords[i]
                var itemWidth: Float = measureWord(hotWord)
                itemWidth += groupItemSpacing

                // A word that overflows is retried at the short ellipsized width. Example: with
                // 1000px available, 100px spacing, 250px words and a 150px short width, the third
                // word costs 350px, so 700+350 overflows, but 700+250 fits and the row reaches
                // 950px.
                if (width + itemWidth > availableWidth) {
                    itemWidth = groupItemSpacing + ellipsisWidthShort // 减小宽度，多放下一个可能

                    if (width + itemWidth > availableWidth) {
                        break // 则这一行放不下，break
                    }
                }

                group.add(hotWord)
                width += itemWidth.toInt()

                Log.d(TAG, "Group:" + groupIndex + ", " + hotWord.word + " calc, width:" + itemWidth)

                // Advancing index only after a word is added means a word that breaks a row starts
                // the next row.
                i++
                index = i
            }

            groupIndex++
            result.add(group)
        }

        val cost = System.currentTimeMillis() - measureTime
        Log.e(TAG, "measure cost$cost")

        return result
    }
}
