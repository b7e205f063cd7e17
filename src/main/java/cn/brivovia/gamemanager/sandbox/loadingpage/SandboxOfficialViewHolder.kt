/*
 * Binds one official item into a carousel page: title, HTML summary, an optional cover image, and
 * a click that navigates to the item's action. Views are looked up once in onCreateView, and
 * onBindItemData refills them for each item. The companion's layout id is what the carousel's view
 * holder factory registers for this type.
 */
package cn.brivovia.gamemanager.sandbox.loadingpage

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.brivovia.gamemanager.business.common.util.hide
import cn.brivovia.gamemanager.business.common.util.show
import cn.brivovia.gamemanager.gamemanagerapi.R
import cn.brivovia.gamemanager.sandbox.loadingpage.pojo.OfficialItemInfo
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.videoloader.utils.ImageUtils

import com.r2.diablo.arch.component.navigation.Navigation

class SandboxOfficialViewHolder(itemView: View): ItemViewHolder<OfficialItemInfo>(itemView) {
    companion object {
        private val LAYOUT_ID = R.layout.vh_vmos_official_info
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }

    private lateinit var mTitleTextView: TextView
    private lateinit var mContentTextView: TextView
    private lateinit var mCoverImageView: ImageLoadView
    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mTitleTextView = convertView.findViewById(R.id.tv_title)
        mContentTextView = convertView.findViewById(R.id.tv_content)
        mCoverImageView = convertView.findViewById(R.id.iv_cover)
    }

    override fun onBindItemData(data: OfficialItemInfo) {
        super.onBindItemData(data)
        mTitleTextView.text = data.title
        // The summary is parsed as HTML, so its markup renders as styled text.
        mContentTextView.text = Html.fromHtml(data.summary)
        // A null or empty URL hides the cover; the explicit show in the other branch matters
        // because a reused holder may have been hidden by an earlier item.
        if (TextUtils.isEmpty(data.coverImageUrl)) {
            mCoverImageView.hide()
        } else {
            mCoverImageView.show()
            ImageUtils.displayImageDefault(mCoverImageView, data.coverImageUrl)
        }
        // The listener is replaced on every bind, so a reused holder navigates to its current
        // item's action.
        itemView.setOnClickListener {
            Navigation.jumpTo(data.action, null)
        }
    }
}
