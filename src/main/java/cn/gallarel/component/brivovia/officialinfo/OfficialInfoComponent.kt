/*
 * Renders one official-info card for a game: an optional banner, title and collapsible text, the
 * publish time and a "more" button. onBindData stores the DTO in mData, sets up the banner and the
 * more button, fills the text through initContent and registers exposure tracking. Clicking "more"
 * reports a click, and once browsing mode is left it broadcasts a request to switch to another
 * tab. While the card is attached it listens for subscribe and unsubscribe notifications and
 * updates the subscription flag of the bound item when the game id matches.
 */
package cn.gallarel.component.brivovia.officialinfo

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import browsing.BrowsingModelManager
import app.util.BundleBuilder2
import cn.gallarel.component.brivovia.R
import cn.gallarel.component.brivovia.officialinfo.model.OfficeInfoDTO
import cn.gallarel.component.brivovia.uikit.TextViewCompoundDrawable
import cn.brivovia.gamemanager.business.common.app.browsingmodel.BrowsingModelHelper
import cn.brivovia.gamemanager.business.common.util.loadImage
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.uikit.generic.NgExpandableTextView
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import app.activity.FrameworkManager
import app.activity.Notification2
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder
import java.util.ArrayList

class OfficialInfoComponent(
    itemView: View,
) : AbsResComponentItemViewHolder<OfficeInfoDTO>(itemView), View.OnClickListener {

    /**
     * Null until the first onBindData call, so every read goes through a safe call and the
     * tracking methods send null game fields before binding.
     */
    private var mData: OfficeInfoDTO? = null

    private val mMoreButton: TextViewCompoundDrawable = itemView.findViewById(R.id.tv_more)
    private val mBanner: ImageLoadView = itemView.findViewById(R.id.iv_banner)
    private val mContentTitle: TextView = itemView.findViewById(R.id.tv_content_title)
    private var mContent: NgExpandableTextView = itemView.findViewById(R.id.tv_content)
    private val mTime: TextView = itemView.findViewById(R.id.tv_time)

    init {
        mMoreButton.setOnClickListener(this)
    }

    /**
     * Reads mData, so it must run after mData has been assigned. Empty text hides the content and
     * returns early, so no exposure tracking or toggle callback is set up for it.
     */
    private fun initContent() {
        if (!TextUtils.isEmpty(mData?.title)) {
            setVisible(mContentTitle)
            mContentTitle.text = mData?.title
        } else {
            setGone(mContentTitle)
        }

        if (TextUtils.isEmpty(mData?.text)) {
            mContent.visibility = View.GONE
            return
        }
        mContent.visibility = View.VISIBLE
        // Deferred with post so that mContent.width is read after the view has been laid out;
        // initWidth uses that width to decide where to cut the text at three lines.
        mContent.post {
            mContent.setMaxLines(3)
            mContent.initWidth(mContent.width)
            mContent.setOriginalText(mData?.text)
        }
        statExpose(mContent, "official_show")

        // Opening and closing the text both report the same "official_show" click.
        mContent.setOpenAndCloseCallback(object : NgExpandableTextView.OpenAndCloseCallback {
            override fun onOpen() {
                reportClick()
            }

            override fun onClose() {
                reportClick()
            }

            private fun reportClick() {
                statClick("official_show")
            }
        })
    }

    /**
     * Sends a click event built from this component's spmc, the given D segment and the bound
     * game's id and name.
     */
    private fun statClick(spmD: String) {
        SpmEventBuilder()
            .addSpmC(spmc)
            .addSpmD(spmD)
            .add("game_id", mData?.gameId)
            .add("game_name", mData?.gameName)
            .commitToWidgetClick()
    }

    /**
     * Attaches an exposure tracker to the given view. It is used for the whole card with
     * "official" and for the text with "official_show".
     */
    private fun statExpose(targetView: View, spmD: String) {
        MetaLogTracker.getInstance()
            .createCustomTracker(targetView, spmc)
            .putParam("spmd", spmD)
            .putParam("game_id", mData?.gameId)
            .putParam("game_name", mData?.gameName)
            .markReported()
    }

    /**
     * Registered here and unregistered in onDetachedFromWindow with the same two names, so
     * onNotify only receives them while the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        FrameworkManager.getInstance().environment.registerNotification("subscribe_game", this)
        FrameworkManager.getInstance().environment.registerNotification("unsubscribe_game", this)
    }

    override fun onClick(v: View?) {
        if (v == mMoreButton) {
            statClick("official_more")
            // The tab switch runs only from this callback. Nothing is sent directly from the
            // click.
            BrowsingModelManager.browsingModelHelper.ensurePrivacyAccepted(object : BrowsingModelHelper.OnExitBrowsingModelListener {
                override fun onExitBrowsingModel() {
                    // switch to the "gfdt" tab once browsing mode is left
                    FrameworkManager.getInstance().environment
                        .sendNotification(
                            Notification2.make(
                                "notification_switch_tab",
                                BundleBuilder2().putString("tab_id", "gfdt").create()
                            )
                        )
                }
            })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FrameworkManager.getInstance().environment.unregisterNotification("subscribe_game", this)
        FrameworkManager.getInstance().environment.unregisterNotification("unsubscribe_game", this)
    }

    override fun onNotify(notification: Notification2) {
        super.onNotify(notification)
        // For example, a "subscribe_game" notification carrying gameId 42 sets isSubscribed to
        // true only when rawData's gameId is also 42. Any other notification name leaves the flag
        // unchanged.
        val gameId = notification.bundle.getInt("gameId")
        val data = rawData
        if (data != null && gameId == data.gameId) {
            if ("subscribe_game" == notification.name) {
                rawData?.isSubscribed = true
            } else if ("unsubscribe_game" == notification.name) {
                rawData?.isSubscribed = false
            }
        }
    }

    override fun onBindData(info: ComponentInfo, data: OfficeInfoDTO) {
        mData = data

        val empty = TextUtils.isEmpty(data.banner)
        if (empty) {
            mBanner.visibility = View.GONE
        } else {
            mBanner.visibility = View.VISIBLE
            mBanner.loadImage(mData?.banner)
            // Opens the gallery on a one-item list at index 0. The url is the banner captured at
            // bind time, while gameId is read from mData when the click happens.
            mBanner.setOnClickListener {
                val picList = ArrayList<String>()
                picList.add(data.banner)
                val builder = BundleBuilder2()
                    .putInt("index", 0)
                    .putStringArrayList("url_list", picList)
                    .putString("content_type", "cp_tp")

                NGNavigation.jumpTo(
                    "cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryFragment",
                    builder
                        .putInt("gameId", mData!!.gameId)
                        .create()
                )
            }
        }

        if (data.showMoreAction) {
            setVisible(mMoreButton)
        } else {
            setGone(mMoreButton)
        }

        mTime.text = mData?.displayPublishTime

        initContent()

        statExpose(itemView, "official")
    }

    /**
     * Lets callers get the layout resource and the subscribe spm D value without an instance.
     */
    companion object {
        val LAYOUT_ID = R.layout.layout_comp_official_info
        private val SPMD_SUB = "official_subscribe"

        fun getLayoutId(): Int = LAYOUT_ID

        fun getSpmdSub(): String = SPMD_SUB
    }
}
