/*
 * Drives a search bar card with two animated ViewSwitchers: one shows the recommended (shade) word
 * and the other a row of hot-word tags. onCreateView must run first because it assigns the
 * lateinit views the other methods use; onBindData then installs the switcher factories once and
 * sets up stat tracking. While the card is visible it listens for two switch notifications, and on
 * becoming visible it pulls the current values synchronously through MsgBrokerFacade. Both paths
 * feed setShadeWordInfo and setHotWordInfo, which skip unchanged data and otherwise fill the
 * hidden switcher child and flip to it. Becoming invisible unregisters the listeners.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.reserve

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import app.CollectionUtils
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.ui.view.TagView
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchDTO
import cn.brivovia.gamemanager.modules.searchnew.pojo.SearchWord
import cn.brivovia.resourceposition.component.viewholder.AbsResComponentItemViewHolder
import cn.brivovia.resourceposition.pojo.ComponentInfo
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import com.r2.diablo.arch.component.navigation.BundleBuilder
import framework.FrameworkFacade
import app.activity.Notification2 as Notification
import search.stat.SearchStatReporter
import cn.brivovia.library.util.BundleUtils2 as BundleUtils
class NgHomeSearch(itemView: View) : AbsResComponentItemViewHolder<SearchDTO>(itemView) {

    /**
     * Own copy of the last hot-word list shown; setHotWordInfo compares incoming lists with it
     * element by element, so a list with the same words does not trigger another switch.
     */
    private val mCurrentHotWordInfo: ArrayList<SearchWord> = ArrayList(3)
    private var mCurrentShadeInfo: SearchWord? = null
    /**
     * Position sent along with the shade word; it is 0 when the bundle lacks the key, and it is
     * only passed on to the stat reports.
     */
    private var mCurrentShadeIndex = 0
    private lateinit var mHotWordSwitcher: ViewSwitcher
    private var mIsHotWordSwitchInit = false
    private var mIsRecommendSwitchInit = false
    private lateinit var mRecommendSwitcher: ViewSwitcher
    private lateinit var mSearchImageView: ImageView
    private val currentRecommend: SearchWord?
        get() = mCurrentShadeInfo

    private val searchTabId: String = "total"

    /**
     * Each tag opens the result page for its own word; only the first tag in the row gets isFirst
     * set.
     */
    private fun getTagView(searchHotWordInfo: SearchWord, isFirst: Boolean): TagView {
        val tagView = TagView(context)
        tagView.setData(searchHotWordInfo.word, isFirst, 9)
        tagView.setOnClickListener { openSearchResultPage(searchHotWordInfo) }
        return tagView
    }

    private fun initHotWordSwitcher() {

        // The flag keeps the factory from being installed twice, because ViewSwitcher.setFactory
        // adds two children on each call and a ViewSwitcher throws on a third child. onBindData
        // calls this on every bind.
        if (mIsHotWordSwitchInit) return
        mIsHotWordSwitchInit = true
        // Each of the two children is a horizontal row centred in the switcher; switchHotWord
        // fills it with tags.
        mHotWordSwitcher.setFactory {
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            linearLayout.gravity = Gravity.CENTER_HORIZONTAL
            linearLayout.layoutParams = layoutParams
            linearLayout
        }
        mHotWordSwitcher.setInAnimation(context, R.anim.anim_hot_word_visible)
        mHotWordSwitcher.setOutAnimation(context, R.anim.anim_hot_word_gone)

    }

    private fun initRecommendSwitcher() {
        // Same once-only guard as initHotWordSwitcher; each inflated child must contain
        // tv_search_stripe for switchRecommend to write into.
        if (mIsRecommendSwitchInit) return
        mIsRecommendSwitchInit = true
        mRecommendSwitcher.setFactory {
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.layout_recommend_switch_item, null, false)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            inflate.layoutParams = layoutParams
            inflate
        }
        mRecommendSwitcher.setInAnimation(context, R.anim.anim_recommend_word_visible)
        mRecommendSwitcher.setOutAnimation(context, R.anim.anim_recommend_word_gone)
    }

    private fun initStatTrack() {
        // Positions given to the stat reporter here and below are itemPosition + 1, so the first
        // item reports 1.
        SearchStatReporter.bindHistoryCardStat(mRecommendSwitcher, itemPosition + 1)
    }

    private fun openSearchHomePage() {
        val bundle = Bundle()
        // With no shade word the page gets an empty keyword rather than a missing key.
        bundle.putString("recommend_keyword_text", currentRecommend?.word ?: "")
        bundle.putString("search_tab_id", searchTabId)
        PageRouterMapping.SEARCH.jumpTo(bundle)
    }

    private fun openSearchResultPage(searchHotWordInfo: SearchWord?) {
        // A null word opens nothing.
        searchHotWordInfo?.jumpToResult(
            BundleBuilder().putBoolean("search_retrun_direct", true)
                .create()
        )
    }

    private fun registerNotify() {
        val env = FrameworkFacade.getInstance().environment
        env.registerNotification("search_hot_word_switch", this)
        env.registerNotification("search_recommend_switch", this)
    }

    private fun setHotWordInfo(list: ArrayList<SearchWord>?) {
        // Null or empty lists are ignored, which leaves the previous tags on screen.
        if (CollectionUtils.isEmpty(list) || mCurrentHotWordInfo == list) return
        mCurrentHotWordInfo.clear()
        mCurrentHotWordInfo.addAll(list!!)
        switchHotWord()
    }

    private fun setShadeWordInfo(searchShadeInfo: SearchWord?) {
        // A null current word never counts as unchanged, so a null followed by another null still
        // flips the switcher to a blank entry.
        if (mCurrentShadeInfo != null && mCurrentShadeInfo == searchShadeInfo) return
        mCurrentShadeInfo = searchShadeInfo
        switchRecommend()
    }

    private fun switchHotWord() {
        if (CollectionUtils.isEmpty(mCurrentHotWordInfo)) return
        // Tags go into the hidden child (nextView), so the in and out animations run when showNext
        // swaps it in.
        val nextView = mHotWordSwitcher.nextView as LinearLayout
        nextView.removeAllViews()
        for (i in mCurrentHotWordInfo.indices) {
            val hotWordInfo = mCurrentHotWordInfo[i]
            val tagView = getTagView(hotWordInfo, i == 0)
            SearchStatReporter.bindSearchItemStat(tagView, i, hotWordInfo, itemPosition + 1)
            nextView.addView(tagView)
        }
        mHotWordSwitcher.showNext()
    }

    private fun switchRecommend() {
        val nextView = mRecommendSwitcher.nextView
        val textView = nextView?.findViewById<TextView>(R.id.tv_search_stripe)
        // The exposure report fires only for a non-null word and uses the index the caller stored
        // just before.
        textView?.text = if (mCurrentShadeInfo != null) mCurrentShadeInfo!!.word else null
        if (mCurrentShadeInfo != null) SearchStatReporter.reportShadeWordExpose(
            mCurrentShadeIndex,
            mCurrentShadeInfo,
            itemPosition + 1
        )
        mRecommendSwitcher.showNext()
    }

    private fun unRegisterNotify() {
        val env = FrameworkFacade.getInstance().environment
        env.unregisterNotification("search_hot_word_switch", this)
        env.unregisterNotification("search_recommend_switch", this)
    }

    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mRecommendSwitcher =
            convertView.findViewById(R.id.switcher_recommend_text)
        mRecommendSwitcher.setOnClickListener { openSearchHomePage() }
        mHotWordSwitcher =
            convertView.findViewById(R.id.switcher_hot_word)
        mSearchImageView =
            convertView.findViewById(R.id.searchIconView)
        // The click is reported even when no shade word is set; in that case no page opens.
        mSearchImageView.setOnClickListener { v: View? ->
            SearchStatReporter.reportShadeWordClick(
                mCurrentShadeIndex, mCurrentShadeInfo, itemPosition + 1
            )
            openSearchResultPage(mCurrentShadeInfo)
        }
    }

    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        unRegisterNotify()
    }

    override fun onNotify(notification: Notification?) {
        super.onNotify(notification)
        if (notification == null) return
        when (notification.name) {
            "search_hot_word_switch" -> {
                val hotWordInfo = notification.bundle.getParcelableArrayList<SearchWord>(
                    "search_hot_word_info"
                )
                // An empty notification hides the hot-word row but keeps mCurrentHotWordInfo, so a
                // later list equal to it will not refill the row.
                if (CollectionUtils.isNotEmpty(hotWordInfo)) {
                    setVisible(mHotWordSwitcher)
                    setHotWordInfo(hotWordInfo)
                } else {
                    setGone(mHotWordSwitcher)
                }
            }
            "search_recommend_switch" -> {
                val bundle: Bundle = notification.bundle
                val shadeInfo =
                    bundle.getParcelable<SearchWord>("search_shade_word_info")
                // The index is stored before setShadeWordInfo so that the exposure report in
                // switchRecommend uses the new value.
                mCurrentShadeIndex = bundle.getInt("search_shade_word_index")
                setShadeWordInfo(shadeInfo)
            }
        }
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Listening starts first, and then the current shade and hot words are pulled so the card
        // shows them without waiting for the next switch notification.
        registerNotify()
        val shadeSearchWordBundle = MsgBrokerFacade.INSTANCE.sendMessageSync(
            "get_current_shade_word_info"
        )
        val searchShadeInfo = BundleUtils.getParcelable(
            shadeSearchWordBundle, "search_shade_word_info"
        ) as SearchWord?
        mCurrentShadeIndex = BundleUtils.getInt(shadeSearchWordBundle, "search_shade_word_index")
        setShadeWordInfo(searchShadeInfo)
        val hotWordInfoBundle = MsgBrokerFacade.INSTANCE.sendMessageSync(
            "get_current_hot_word_info"
        )
        val hotWordInfo = hotWordInfoBundle.getParcelableArrayList<SearchWord>(
            "search_hot_word_info"
        )
        setHotWordInfo(hotWordInfo)
    }

    override fun onBindData(info: ComponentInfo, data: SearchDTO) {
        // The data argument is not read: binding only prepares the switchers, and their content
        // comes from notifications and onVisibleToUser.
        initRecommendSwitcher()
        initHotWordSwitcher()
        initStatTrack()
    }


    companion object {
        val LAYOUT_ID = R.layout.vh_index_search
        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }
}
