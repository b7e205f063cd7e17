/*
 * Drives the home search bar. A recommend switcher shows the current shade word and opens the
 * search home page. A hot word switcher shows a row of tags that each search their own word. The
 * search icon searches the shade word. Content is pulled by synchronous messages in
 * onVisibleToUser and pushed by two notifications, which are registered while visible and
 * unregistered when invisible. onCreateView must run first because it assigns the lateinit views.
 * onBindData installs the switcher factories that switching needs for nextView.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import app.CollectionUtils
import app.activity.FrameworkManager
import app.activity.Notification2
import app.keys2.BundleUtils2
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
import com.r2.diablo.arch.component.navigation.Navigation
import search.config.SearchStats
import java.util.Objects

open class SearchViewHolder(itemView: View) : AbsResComponentItemViewHolder<SearchDTO>(itemView) {

    /**
     * Last applied hot word list. Incoming lists are compared against it so an unchanged list does
     * not restart the animation. The 3 is only an initial capacity.
     */
    private val mCurrentHotWordInfo = kotlin.collections.ArrayList<SearchWord>(3)
    private var mCurrentShadeIndex = 0
    /**
     * Shade word currently displayed. It is also the keyword used by search-icon clicks and by the
     * search home page.
     */
    private var mCurrentShadeInfo: SearchWord? = null

    private val currentRecommend: SearchWord?
        get() = mCurrentShadeInfo

    private lateinit var mHotWordSwitcher: ViewSwitcher

    /**
     * This guard and the one below make factory and animation setup run once per holder, although
     * onBindData runs on every bind. A second setFactory would try to add more than the two
     * children a ViewSwitcher allows.
     */
    private var mIsHotWordSwitchInit = false

    private var mIsRecommendSwitchInit = false

    private lateinit var mRecommendSwitcher: ViewSwitcher

    private lateinit var mSearchImageView: ImageView

    private val searchTabId = "total"

    /**
     * Each tag passes its keywordType as the "from" extra, and its landingUrl takes precedence
     * over the keyword.
     */
    private fun getTagView(word: SearchWord): TagView {
        val tagView = TagView(context)
        tagView.setData(word.word)
        tagView.setOnClickListener {
            openSearchResultPage(word.word, word.keywordType, word.landingUrl)
        }
        return tagView
    }

    private fun initHotWordSwitcher() {
        if (this.mIsHotWordSwitchInit) {
            return
        }
        this.mIsHotWordSwitchInit = true
        // Each of the two alternating children is a full-size, centered horizontal row that
        // switchHotWord refills with tags.
        mHotWordSwitcher.setFactory {
            val layout = LinearLayout(this.context)
            layout.orientation = LinearLayout.HORIZONTAL
            val layoutParams = FrameLayout.LayoutParams(-1, -1)
            layout.gravity = Gravity.CENTER_HORIZONTAL
            layout.layoutParams = layoutParams
            return@setFactory layout
        }
        mHotWordSwitcher.setInAnimation(context, R.anim.anim_hot_word_visible)
        mHotWordSwitcher.setOutAnimation(context, R.anim.anim_hot_word_gone)
    }

    private fun initRecommendSwitcher() {
        if (this.mIsRecommendSwitchInit) {
            return
        }
        this.mIsRecommendSwitchInit = true
        // The view is inflated without a parent, so its layout params are set explicitly to fill
        // the switcher.
        mRecommendSwitcher.setFactory {
            LayoutInflater.from(this.context)
                .inflate(R.layout.layout_recommend_switch_item, null, false).apply {
                    layoutParams = FrameLayout.LayoutParams(-1, -1)
                }
        }
        mRecommendSwitcher.setInAnimation(context, R.anim.anim_recommend_word_visible)
        mRecommendSwitcher.setOutAnimation(context, R.anim.anim_recommend_word_gone)
    }

    private fun initStatTrack() {
        SearchStats.bindHistoryClick(mRecommendSwitcher)
    }

    private fun openSearchHomePage() {
        val bundle = Bundle()
        // Falls back to an empty keyword when no shade word has arrived yet.
        val word = currentRecommend?.word ?: ""
        bundle.putString("recommend_keyword_text", word)
        bundle.putString("search_tab_id", searchTabId)
        PageRouterMapping.SEARCH.jumpTo(bundle)
    }

    private fun openSearchResultPage(keyword: String?, from: String?, landingUrl: String?) {
        // A non-empty landingUrl wins. If both landingUrl and keyword are empty, the click does
        // nothing.
        if (!TextUtils.isEmpty(landingUrl)) {
            Navigation.jumpTo(landingUrl, Bundle())
        } else {
            if (!TextUtils.isEmpty(keyword)) {
                PageRouterMapping.SEARCH.jumpTo(
                    BundleBuilder().putString("keyword", keyword).putString("from", from)
                        .putBoolean("search_retrun_direct", true)
                        .create()
                )
            }
        }
    }

    private fun registerNotify() {
        val environment = FrameworkManager.getInstance().environment
        environment.registerNotification("search_hot_word_switch", this)
        environment.registerNotification("search_recommend_switch", this)
    }

    private fun setHotWordInfo(arrayList: ArrayList<SearchWord>?) {
        // ArrayList equality is element-wise, so the same words in the same order are skipped, as
        // are null or empty lists.
        if (CollectionUtils.isEmpty(arrayList) || mCurrentHotWordInfo == arrayList) {
            return
        }
        mCurrentHotWordInfo.clear()
        mCurrentHotWordInfo.addAll(arrayList.orEmpty())
        switchHotWord()
    }

    private fun setShadeWordInfo(searchShadeInfo: SearchWord?) {
        // Returns only when a word is already shown and equals the incoming one. With nothing
        // shown yet, even a null word proceeds and switches to an empty text.
        if (!(mCurrentShadeInfo == null || !mCurrentShadeInfo!!.equals(searchShadeInfo))) {
            return
        }
        mCurrentShadeInfo = searchShadeInfo
        switchRecommend()
    }

    private fun switchHotWord() {
        if (CollectionUtils.isEmpty(mCurrentHotWordInfo)) {
            return
        }
        // Fills the hidden child, then showNext animates it in while the old row animates out.
        val nextView = mHotWordSwitcher.nextView
        val layout =
            Objects.requireNonNull(
                nextView,
                "null cannot be cast to non-null type android.widget.LinearLayout"
            ) as LinearLayout
        // The children alternate, so this one still holds tags from two switches ago.
        layout.removeAllViews()
        val size = mCurrentHotWordInfo.size
        for (i in 0 until size) {
            val tagView = getTagView(mCurrentHotWordInfo[i])
            // The tag's 0-based index in the list is reported with the click.
            SearchStats.bindWordClick(tagView, i, mCurrentHotWordInfo[i])
            layout.addView(tagView)
        }
        mHotWordSwitcher.showNext()
    }

    private fun switchRecommend() {
        val nextView = mRecommendSwitcher.nextView
        // Safe calls skip the text update when there is no next view or it lacks the stripe
        // TextView, but showNext still runs.
        val textView : TextView? = nextView?.findViewById(R.id.tv_search_stripe)
        textView?.text = mCurrentShadeInfo?.word
        if (mCurrentShadeInfo != null) {
            // Exposure is reported with a 1-based position, e.g. itemPosition 0 becomes 1.
            SearchStats.trackWordExpose((itemPosition + 1), mCurrentShadeInfo)
        }
        mRecommendSwitcher.showNext()
    }

    private fun unRegisterNotify() {
        val environment = FrameworkManager.getInstance().environment
        environment.unregisterNotification("search_hot_word_switch", this)
        environment.unregisterNotification("search_recommend_switch", this)
    }

    /**
     * Assigns the lateinit views. Every switch, click and visibility method depends on them, so
     * this must precede them.
     */
    override fun onCreateView(convertView: View) {
        super.onCreateView(convertView)
        mRecommendSwitcher = convertView.findViewById(R.id.switcher_recommend_text)
        mRecommendSwitcher.setOnClickListener { openSearchHomePage() }
        mHotWordSwitcher = convertView.findViewById(R.id.switcher_hot_word)
        mSearchImageView = convertView.findViewById(R.id.searchIconView)
        mSearchImageView.setOnClickListener {
            SearchStats.trackWordClick(itemPosition + 1, mCurrentShadeInfo)
            openSearchResultPage(
                currentRecommend?.word,
                mCurrentShadeInfo?.keywordType,
                currentRecommend?.landingUrl
            )
        }
    }

    /**
     * Stops receiving switch notifications while hidden. onVisibleToUser re-registers and
     * re-syncs.
     */
    override fun onInvisibleToUser() {
        super.onInvisibleToUser()
        unRegisterNotify()
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        when (notification?.name) {
            "search_hot_word_switch" -> {
                // notification is non-null here because a null name matches neither branch.
                val parcelableArrayList: ArrayList<SearchWord>? =
                    notification!!.bundle.getParcelableArrayList<SearchWord>("search_hot_word_info")
                if (CollectionUtils.isNotEmpty(parcelableArrayList)) {
                    // Visibility follows each notification. setHotWordInfo may still skip the
                    // switch if the list is unchanged.
                    setVisible(mHotWordSwitcher)
                    setHotWordInfo(parcelableArrayList)
                } else {
                    setGone(mHotWordSwitcher)
                }
            }

            "search_recommend_switch" -> {
                val bundle = notification!!.bundle
                val searchShadeInfo: SearchWord? =
                    bundle.getParcelable("search_shade_word_info")
                // The index is stored alongside the word but does not affect what is displayed.
                mCurrentShadeIndex = bundle.getInt("search_shade_word_index")
                setShadeWordInfo(searchShadeInfo)
            }
        }
    }

    /**
     * Notifications sent while hidden were missed, so the current shade and hot words are pulled
     * synchronously on becoming visible.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        registerNotify()
        val instance = MsgBrokerFacade.INSTANCE
        val shadeWordBundle = instance.sendMessageSync("get_current_shade_word_info")
        val searchShadeInfo =
            BundleUtils2.getParcelable(shadeWordBundle, "search_shade_word_info") as SearchWord?
        this.mCurrentShadeIndex = BundleUtils2.getInt(shadeWordBundle, "search_shade_word_index")
        setShadeWordInfo(searchShadeInfo)
        val hotWordBundle = instance.sendMessageSync("get_current_hot_word_info")
        setHotWordInfo(hotWordBundle.getParcelableArrayList<SearchWord>("search_hot_word_info"))
    }

    /**
     * Binding does only the one-time setup. Displayed content comes from messages and
     * notifications, not from data.
     */
    override fun onBindData(info: ComponentInfo, data: SearchDTO) {
        initRecommendSwitcher()
        initHotWordSwitcher()
        initStatTrack()
    }

    companion object {

        val LAYOUT_ID = R.layout.vh_index_search_old

        fun getLayoutId(): Int {
            return LAYOUT_ID
        }
    }


}
