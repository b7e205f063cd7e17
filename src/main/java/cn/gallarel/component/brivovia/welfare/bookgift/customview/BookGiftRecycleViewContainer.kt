package cn.gallarel.component.brivovia.welfare.bookgift.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.gallarel.component.brivovia.welfare.bookgift.viewholder.BookGiftHorizontalViewHolder
import cn.gallarel.component.brivovia.welfare.bookgift.viewholder.BookGiftVerticalViewHolder
import cn.gallarel.component.brivovia.welfare.model.GameBookGiftDTO
import cn.gallarel.component.brivovia.welfare.model.GameBookGiftDetailDTO
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter

/**
 * 预约礼包列表: 首发礼包按预约人数里程碑竖排, 版本礼包横排
 */
class BookGiftRecycleViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mRecyclerView = RecyclerView(context).also {
        it.isNestedScrollingEnabled = false
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setData(bookGift: GameBookGiftDTO) {
        val details = bookGift.bookGiftDetails ?: emptyList()
        if (bookGift.isInitialPublic()) {
            // 里程碑序号从1开始, 预约人数达到该档即点亮
            details.forEachIndexed { i, detail ->
                detail.index = i + 1
                detail.isFirstIndex = i == 0
                detail.isLastIndex = i == details.size - 1
                detail.isBookEnough = bookGift.reserveCount >= detail.bookCount
            }
            mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            mRecyclerView.adapter = RecyclerViewAdapter<GameBookGiftDetailDTO>(
                context, details, BookGiftVerticalViewHolder.getLayoutId(), BookGiftVerticalViewHolder::class.java
            )
        } else {
            mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            mRecyclerView.adapter = RecyclerViewAdapter<GameBookGiftDetailDTO>(
                context, details, BookGiftHorizontalViewHolder.getLayoutId(), BookGiftHorizontalViewHolder::class.java
            )
        }
    }
}
