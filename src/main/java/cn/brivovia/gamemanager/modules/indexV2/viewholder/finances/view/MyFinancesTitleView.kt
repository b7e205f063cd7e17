/*
 * Builds the title row of the finances card from an inflated layout holding a more-info text, a
 * membership icon and a resell banner. Each setter configures one part: its visibility, its
 * tracking and a click that navigates to a url. setSubTitle stores the item type that every
 * tracking call reads. setMemberShipIcon and setResellBanner read that type when they are called,
 * while the more-info click reads it only at click time, so calling the first two before
 * setSubTitle tracks an empty type.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import framework.FrameworkFacade
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.util.dpIntToPx
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setOnClickAction
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.FinancesStatTracker
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.imageload.ImageLoader
import com.r2.diablo.arch.component.navigation.Navigation
import viewutil.setPaddingDp

class MyFinancesTitleView : ConstraintLayout {
    /**
     * Item type passed to every tracking call; it stays empty until setSubTitle sets it.
     */
    private var mItemType = ""
    private lateinit var mResellBanner: ResellBanner
    private lateinit var tvMore: TextView
    private lateinit var mIvMemberShip: ImageLoadView

    /**
     * Each constructor asserts a non-null context with !!, so a null context throws here, and then
     * calls init, so all three paths build the same children.
     */
    constructor(context: Context?) : super(context!!) {
        init(context)
    }

    /**
     * Inflates the layout into this view and caches its three children, which the setters use; it
     * must run before any setter, or the lateinit fields throw.
     */
    fun init(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_my_finances_title, this)
        tvMore = findViewById(R.id.tv_more)
        mResellBanner = findViewById(R.id.resell_banner)
        mIvMemberShip = findViewById(R.id.iv_member_ship)
        setPaddingDp(
            tvMore,
            12.dpIntToPx(),
            12.dpIntToPx(),
            12.dpIntToPx(),
            12.dpIntToPx()
        )
    }

    /**
     * 设置会员icon的显示以及点击，点击时跳转jumpUrl
     */
    fun setMemberShipIcon(iconUrl: String?, jumpUrl: String?, memberShipStatus: Int?) {
        // A null or empty icon url hides the icon and skips tracking, the click listener and
        // loading.
        if (TextUtils.isEmpty(iconUrl)) {
            setGone(mIvMemberShip)
        } else {
            // Status 1 maps to "rank", 0 to "activate", and any other value, including null, to an
            // empty description.
            var desc = ""
            if (memberShipStatus != null && memberShipStatus == 1) {
                desc = "rank"
            } else if (memberShipStatus != null && memberShipStatus == 0) {
                desc = "activate"
            }
            FinancesStatTracker.loadTrackedImage(mIvMemberShip, "vip_btn", desc, mItemType)
            setVisible(mIvMemberShip)
            // A null jumpUrl still installs the listener, which hands it to Navigation unchanged.
            mIvMemberShip.setOnClickListener(MyFinancesTitleClickListener(jumpUrl))
            ImageUtils.loadImageIntoViewWithListener(
                mIvMemberShip,
                iconUrl,
                object : ImageLoader.ImageLoadListener {
                    override fun onImageLoadFinish(url: String?, resource: Drawable?) {
                    }

                    // A failed load hides the icon, even though it was already made visible and
                    // clickable above.
                    override fun onImageLoadError(url: String?, e: Exception?) {
                        setGone(mIvMemberShip)
                    }
                })
        }
    }

    /**
     * 设置 查看更多文案 和 对应跳转链接
     */
    fun setMoreInfo(text: String?, action: String) {
        // Null or empty text keeps whatever text is already shown, but the click action below is
        // still replaced.
        if (!text.isNullOrEmpty()) {
            tvMore.text = text
        }
        // A click tracks, sends the enter_account_asset notification, then navigates to action, in
        // that order.
        tvMore.setOnClickAction {
            FinancesStatTracker.trackClick("title_info", "account_manager", mItemType, null)
            FrameworkFacade.getInstance().environment.sendNotification("enter_account_asset")
            Navigation.jumpTo(action, null)
        }
    }

    /**
     * 设置转接广告的样式
     */
    fun setResellBanner(isShow: Boolean, url: String?) {
        // Hiding the banner leaves any click listener it was given earlier in place.
        if (isShow) {
            setVisible(mResellBanner)
            mResellBanner.setData(url, mItemType)
        } else {
            setGone(mResellBanner)
        }
    }

    fun setSubTitle(itemType: String) {
        this.mItemType = itemType
        // Each call logs two exposures for title_info: one with an empty name and one for
        // account_manager.
        FinancesStatTracker.trackExposure("title_info", "", mItemType, null)
        FinancesStatTracker.trackExposure("title_info", "account_manager", mItemType, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!, attrs, defStyleAttr
    ) {
        init(context)
    }
}
