/*
 * Renders a hot-search page component as a title image above a nested RecyclerView of
 * HotSearchItem rows, each drawn by HotSearchItemViewHolder. onCreateView looks up the views and
 * builds the adapter once. onBindData loads the title image and, on success, widens the image view
 * to match the picture's aspect ratio at the view's current height. It then copies the page's
 * tabId onto every word before giving the words to the adapter. That order matters, because the
 * item holders read tabId for the tag rule and the click tracker.
 */
package cn.brivovia.gamemanager.modules.searchnew.viewHolder

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.model.AdapterList
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.search.R
import cn.brivovia.gamemanager.modules.searchnew.pojo.HotSearchItem
import cn.brivovia.gamemanager.modules.searchnew.pojo.HotSearchPage
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo

class HotSearchPageViewHolder(itemView: View) : AbsResComponentItemViewHolder<HotSearchPage>(itemView) {

    companion object {
        val LAYOUT_ID = R.layout.vh_hot_search_page

        fun getLayoutId(): Int = LAYOUT_ID
    }

    private lateinit var mAdapter: RecyclerViewAdapter<HotSearchItem>

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mTitleImageView: ImageLoadView

    /**
     * Only view type 0 is registered, so every row uses HotSearchItemViewHolder. The adapter
     * starts with an empty AdapterList and is filled in onBindData.
     */
    private fun initRecyclerView() {
        val mViewHolderFactory = MultiTypeViewHolderFactory<HotSearchItem>()
        mViewHolderFactory.addType(
            0,
            HotSearchItemViewHolder.getLayoutId(),
            HotSearchItemViewHolder::class.java
        )
        mAdapter = RecyclerViewAdapter(context, AdapterList(), mViewHolderFactory)
        mRecyclerView.adapter = mAdapter
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mTitleImageView = convertView.findViewById(R.id.iv_title)
        mRecyclerView = convertView.findViewById(R.id.recycler_view)

        // This call must come after the findViewById calls, since it attaches the adapter to
        // mRecyclerView.
        initRecyclerView()
    }

    override fun onBindData(info: ComponentInfo, data: HotSearchPage) {
        ImageUtils.loadImageIntoViewWithListener(
            mTitleImageView,
            data.titleImg,
            object : ImageLoader.ImageLoadListener {
                // The image is shown only when both a non-empty url and a drawable arrive;
                // anything else hides it.
                override fun onImageLoadFinish(url: String?, drawable: Drawable?) {
                    if (!TextUtils.isEmpty(url) && drawable != null) {
                        setVisible(mTitleImageView)
                        val drawableHeight = drawable.intrinsicHeight
                        val drawableWidth = drawable.intrinsicWidth
                        // This keeps the drawable's aspect ratio at the view's current height,
                        // using integer arithmetic. For example, a 20px-high view with a 100x40
                        // drawable gets 20*100/40 = 50px.
                        val width =
                            mTitleImageView.height * drawableWidth / drawableHeight
                        val layoutParams = mTitleImageView.layoutParams
                        layoutParams.width = width
                        mTitleImageView.layoutParams = layoutParams
                        mTitleImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    } else {
                        setGone(mTitleImageView)
                    }
                }

                // A failed load hides the title view so no empty image slot remains.
                override fun onImageLoadError(url: String?, e: Exception?) {
                    setGone(mTitleImageView)
                }

            })

        // This writes into the HotSearchItem objects themselves, so the items handed to the
        // adapter carry the page's tabId.
        for (word in data.words) {
            word.tabId = data.tabId
        }

        mAdapter.setAll(data.words)
    }
}
