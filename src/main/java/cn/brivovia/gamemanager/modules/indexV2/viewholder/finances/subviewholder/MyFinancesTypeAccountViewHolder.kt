/*
 * Renders a finances card as a RecyclerView item: a title header, up to three game rows and a
 * "more" footer, and sends an exposure stat on each bind. After binding, tryShowGameStartBtnBubble
 * waits 300 ms, then looks for the first listed game that has an openable account and an installed
 * package, and floats a guide bubble in the container under that row's start button. Any of three
 * close paths (the close button, a click on the bubble, or a "close_game_start_bubble"
 * notification) removes the bubble and stores a flag that keeps it from showing again. The holder
 * only receives that notification between registerNotification and unregisterNotification, and the
 * two listener classes read the game and account the holder picked through its internal fields.
 */
package cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.subviewholder

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory
import cn.brivovia.gamemanager.business.common.game.launcher.LaunchStatReporter
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameLauncher
import cn.brivovia.gamemanager.business.common.game.launcher.OpenGameParams
import cn.brivovia.gamemanager.business.common.util.ViewUtil
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.common.util.BizLogItemViewHolder
import cn.brivovia.gamemanager.modules.index.R
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.FinancesStatTracker
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.AccountInfoDTO
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.GameAccountInfoDTO
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.model.MyFinancesTypeAccount
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.view.MyFinancesMoreView
import cn.brivovia.gamemanager.modules.indexV2.viewholder.finances.view.MyFinancesTitleView
import cn.brivovia.library.util.PackageInfoHelper
import framework.FrameworkFacade
import app.activity.Notification2 as Notification
import app.CollectionUtils
import app.prefs2.SdkEnvironment as EnvironmentSettings
import ui2.DensityUtils
import log.Logger

class MyFinancesTypeAccountViewHolder(view: View) : BizLogItemViewHolder<MyFinancesTypeAccount>(view) {

    /**
     * Holds one row per game; the title header and the "more" footer are replaced on every bind.
     */
    private lateinit var mAdapter: RecyclerViewAdapter<GameAccountInfoDTO>

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mContainer: FrameLayout

    /**
     * The bubble currently attached to mContainer, or null when none is shown. It is used for
     * removal and to avoid re-adding the bubble at the same position.
     */
    private var mGameStartBtnBubbleView: View? = null

    /**
     * Set by findFirstGameStartBtn and read by the click listeners and the exposure stats. A
     * search that finds nothing does not clear it, so it keeps the last match.
     */
    internal var mFirstGameStartBtn: Game? = null

    internal var mAccountInfoDTO: AccountInfoDTO? = null

    /**
     * This is only ever set to true, so once a bind sees an openable account, later binds of this
     * holder keep it set.
     */
    private var mNeedShowGameStartBtnBubble = false

    /**
     * Limits the popup exposure stats to one send per holder instance.
     */
    private var mStatExpose = false

    companion object {
        val LAYOUT_ID = R.layout.layout_my_finances_type_account

        fun getLayoutId() = LAYOUT_ID
    }

    override fun onCreateView(view: View) {
        super.onCreateView(view)

        initView(view)
    }

    private fun initView(view: View) {
        mContainer = view.findViewById(R.id.container)


        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecyclerView.isFocusableInTouchMode = false
        mRecyclerView.requestFocus()

        // Only view type 0 is registered, so every data row is a
        // MyFinancesTypeGameAccountViewHolder.
        val factory = MultiTypeHolderFactory<GameAccountInfoDTO>().apply {
            withType(0, MyFinancesTypeGameAccountViewHolder.getLayoutId(), MyFinancesTypeGameAccountViewHolder::class.java)
        }

        // The list starts empty; onBindItemData fills it.
        mAdapter = RecyclerViewAdapter(context, mutableListOf<GameAccountInfoDTO>(), factory)
        mRecyclerView.adapter = mAdapter
    }

    override fun onBindItemData(data: MyFinancesTypeAccount) {
        super.onBindItemData(data)

        MyFinancesTitleView(context).also {
            it.setSubTitle("normal")
            it.setMoreInfo(data.moreText, data.moreUrl)
            it.setResellBanner(data.isShowSellButton, data.sellButtonJumpUrl)
            it.setMemberShipIcon(data.memberShipDetail?.levelIcon, data.memberShipDetail?.jumpUrl, data.memberShipDetail?.status)

            // Clearing data, headers and footers first keeps rebinds from stacking a second title
            // or footer on the previous ones.
            mAdapter.clear()
            mAdapter.removeAllHeader()
            mAdapter.removeAllFooter()

            mAdapter.addHeader(it)

            // At most three games and three accounts per game are looked at. For example, five
            // games with four accounts each give min = 3 and at most 9 counted accounts.
            val max = 3

            var accountTotalCount = 0 //总账号游戏数

            // min counts the first three entries even when some are skipped for a null game. So
            // with three entries and one null game, two rows are added but 3 is reported.
            val min = (data.gameAccountList?.size ?: 0).coerceAtMost(max)

            if (CollectionUtils.isNotEmpty(data.gameAccountList)) {
                for (i in 0 until min) {
                    val gameAccount: GameAccountInfoDTO = data.gameAccountList!![i]
                    if (gameAccount.game != null) {
                        mAdapter.add(data.gameAccountList!![i])
                        // Accounts are counted only for games that were added as rows.
                        val min1 = (data.gameAccountList!![i].accountList?.size ?: 0).coerceAtMost(max)
                        for (j in 0 until min1) {
                            accountTotalCount++
                            val accountInfoDTO = data.gameAccountList!![i].accountList!![j]
                            // A null account is skipped. Any shown account with gameCanOpen arms
                            // the bubble.
                            if (accountInfoDTO != null && accountInfoDTO.gameCanOpen) {
                                mNeedShowGameStartBtnBubble = true
                            }
                        }
                    }
                }
            }
            val moreView = MyFinancesMoreView(context)
            moreView.setMoreAction(data.moreUrl)
            mAdapter.addFooter(moreView)

            val map = HashMap<String, String>()

            map.put("", data.playedGameCount.toString())
            map.put("", data.gameAccountCount.toString())
            map.put("", min.toString())
            map.put("", accountTotalCount.toString())
            FinancesStatTracker.trackExpose("", "", "normal", map)
        }
    }

    /**
     * The check runs 300 ms later on the recycler's message queue, so it reads whatever child
     * views exist at that moment.
     */
    fun tryShowGameStartBtnBubble() {
        mRecyclerView.postDelayed(Runnable {
            if (mNeedShowGameStartBtnBubble) {
                val keyValueStorage = EnvironmentSettings.getInstance().keyValueStorage
                // Every close path writes this flag. Once it is true, the bubble is never added
                // again.
                val closeBubble = keyValueStorage.get("sp_close_my_finances_popup", false)
                if (closeBubble) return@Runnable
                // The returned index includes the header offset and is used directly as a child
                // index. For example, a match at data index 1 with one header gives getChildAt(2),
                // the third attached child.
                val targetIndex = findFirstGameStartBtn()
                if (targetIndex >= 0) {
                    val childVH = mRecyclerView.getChildAt(targetIndex)
                    // The 145 dp passed as dx shifts the bubble left of the start button.
                    addGameStartBtnBubble(childVH, DensityUtils.dpToPx(context, 145f))

                    if (!mStatExpose) {

                        val dataMap = HashMap<String, String>()
                        if (mFirstGameStartBtn != null) {
                            dataMap.put("game_id", mFirstGameStartBtn?.gameId.toString())
                            dataMap.put("game_name", mFirstGameStartBtn!!.gameName)
                            dataMap.put("position", itemPosition.toString())
                        }

                        FinancesStatTracker.trackExpose("popup", "", "normal", dataMap)

                        val dataMap2 = HashMap<String, String>()
                        dataMap2.put("item_type", "sy_card_popup")
                        LaunchStatReporter.reportGameExpose(mFirstGameStartBtn?.gameId
                                ?: 0, mFirstGameStartBtn!!.gameName, mAccountInfoDTO?.supportStartType
                                ?: 0, dataMap2)

                        mStatExpose = true
                    }
                } else if (mGameStartBtnBubbleView != null) {
                    dismissGameStartBtnBubble()
                }
            }
        }, 300)
    }

    /**
     * Scans rows in order, checking the first three accounts of each. It stops at the first
     * account with gameCanOpen whose game has a non-empty, installed package, records that game
     * and account, and returns its adapter position (data index plus headerCount). It returns -1
     * when nothing matches.
     */
    private fun findFirstGameStartBtn(): Int {
        var targetIndex = -1

        if (mAdapter.dataList != null) {
            val dataList = mAdapter.dataList
            for ((index, value) in dataList.withIndex()) {
                val min = (value?.accountList?.size ?: 0).coerceAtMost(3)
                for (i in 0 until min) {
                    val accountInfoDTO: AccountInfoDTO? = value?.accountList!![i]
                    if (accountInfoDTO != null && accountInfoDTO.gameCanOpen) {
                        if (!value.game?.packageName.isNullOrEmpty() && PackageInfoHelper.isPackageInstalled(context, value.game?.packageName)) {
                            mFirstGameStartBtn = value.game
                            mAccountInfoDTO = accountInfoDTO
                            return index + mAdapter.headerCount
                        }
                    }
                }
            }
        }
        return targetIndex
    }

    /**
     * The notification closes the bubble the same way the close button does: it removes the view
     * and stores the flag.
     */
    override fun onNotify(notification: Notification?) {
        super.onNotify(notification)

        if ("close_game_start_bubble" == notification?.type) {
            dismissGameStartBtnBubble()

            val keyValueStorage = EnvironmentSettings.getInstance().keyValueStorage
            keyValueStorage.put("sp_close_my_finances_popup", true)
        }
    }

    /**
     * Must be paired with unregisterNotification; otherwise the environment keeps a reference to
     * this holder.
     */
    fun registerNotification() {
        FrameworkFacade.getInstance().environment.registerNotification("close_game_start_bubble", this)
    }

    fun unregisterNotification() {
        FrameworkFacade.getInstance().environment.unregisterNotification("close_game_start_bubble", this)
    }

    // 在启动按钮下方显示引导气泡
    private fun addGameStartBtnBubble(childVH: View?, dx: Int = 0) {
        // Nothing happens if the row or its game_start_btn view is missing. y adds the button
        // bottom, its parent's top and the row's top to get a position inside the list. x uses the
        // button's left plus size_12 minus dx; with left 500, size_12 24 and dx 435, x is 89.
        childVH?.findViewById<View?>(R.id.game_start_btn)?.also { gameStartBtn ->

            val x = gameStartBtn.left + context.resources.getDimensionPixelSize(R.dimen.size_12) - dx
            val y = gameStartBtn.bottom + childVH.top + ((gameStartBtn.parent as? View)?.top ?: 0)

            // A negative x would put the bubble past the left edge, so no bubble is added.
            if (x < 0) return

            // A visible bubble already at the same x and y is kept. At a different spot it is
            // removed before a new one is inflated.
            mGameStartBtnBubbleView?.let {
                if (ViewUtil.isVisible(it)) {
                    if (x == it.x.toInt() && y == it.y.toInt()) {
                        Logger.log("")
                        return
                    }
                    dismissGameStartBtnBubble()
                }
            }

            // Inflated without a parent; its size comes from the two bubble dimensions passed to
            // addView.
            LayoutInflater.from(context).inflate(R.layout.layout_float_game_start_guide, null, false).also {
                mGameStartBtnBubbleView = it

                val closeButton = it.findViewById<ImageView>(R.id.btn_close)
                closeButton?.setOnClickListener(BubbleCloseClickListener(x, y, gameStartBtn, this, childVH, dx))

                it.setOnClickListener(BubbleGameStartClickListener(x, y, gameStartBtn, this, childVH, dx))

                val layoutParams = FrameLayout.LayoutParams(context.resources.getDimensionPixelSize(R.dimen.game_start_guide_bubble_width), context.resources.getDimensionPixelSize(R.dimen.game_start_guide_bubble_height))
                mContainer.addView(it, layoutParams)

                // The position is set through translation after the view is added, relative to
                // mContainer.
                it.x = x.toFloat()
                it.y = y.toFloat()
            }
        }
    }

    /**
     * Safe to call repeatedly: the second call finds the reference null and does nothing.
     */
    internal fun dismissGameStartBtnBubble() {
        if (mGameStartBtnBubbleView != null) {
            mContainer.removeView(mGameStartBtnBubbleView)
            mGameStartBtnBubbleView = null
        }
    }

    /**
     * Removes the bubble, stores the close flag, and sends a click stat. The game fields are added
     * only when a target game was recorded.
     */
    class BubbleCloseClickListener(private val x: Int, private val y: Int, private val gameStartBtn: View, private val holder: MyFinancesTypeAccountViewHolder,
                                   private val childVH: View, private val dx: Int)
        : View.OnClickListener {
        override fun onClick(v: View?) {

            holder.dismissGameStartBtnBubble()

            val keyValueStorage = EnvironmentSettings.getInstance().keyValueStorage
            keyValueStorage.put("sp_close_my_finances_popup", true)

            val dataMap = HashMap<String, String>()
            if (holder.mFirstGameStartBtn != null) {
                dataMap.put("game_id", holder.mFirstGameStartBtn?.gameId.toString())
                dataMap.put("game_name", holder.mFirstGameStartBtn!!.gameName)
                dataMap.put("position", holder.itemPosition.toString())
            }

            FinancesStatTracker.trackClick("popup", "", "normal", dataMap)
        }
    }

    /**
     * Launches the recorded game with the recorded account's identity. This relies on
     * mFirstGameStartBtn being set, which findFirstGameStartBtn did before the bubble was added.
     */
    class BubbleGameStartClickListener(private val x: Int, private val y: Int, private val gameStartBtn: View, private val holder: MyFinancesTypeAccountViewHolder,
                                       private val childVH: View, private val dx: Int)
        : View.OnClickListener {
        override fun onClick(v: View?) {

            val dataMap = HashMap<String, String>()
            dataMap.put("game_id", holder.mFirstGameStartBtn?.gameId.toString())
            dataMap.put("game_name", holder.mFirstGameStartBtn?.gameName
                    ?: "")
            dataMap.put("item_type", "sy_card_popup")
            // A missing account defaults ucid and supportStartType to 0, and a missing game name
            // becomes an empty string.
            val params = OpenGameParams(holder.mAccountInfoDTO?.nickName, holder.mAccountInfoDTO?.ucid
                    ?: 0L, holder.mAccountInfoDTO?.accountId, holder.mAccountInfoDTO?.avatarUrl,
                    holder.mFirstGameStartBtn!!.gameId, holder.mFirstGameStartBtn?.gameName
                    ?: "", holder.mFirstGameStartBtn?.packageName, null, holder.mAccountInfoDTO?.supportStartType
                    ?: 0, null, dataMap)
            val gameLauncher = OpenGameLauncher(params)
            gameLauncher.runLaunchSteps()

            val dataMap2 = HashMap<String, String>()
            dataMap2.put("item_type", "sy_card_popup")
            LaunchStatReporter.reportGameExpose(holder.mFirstGameStartBtn?.gameId ?: 0, holder.mFirstGameStartBtn!!.gameName, holder.mAccountInfoDTO?.supportStartType
                    ?: 0, dataMap2)

            // After launching, the bubble is removed and the flag is stored, so it does not come
            // back.
            holder.dismissGameStartBtnBubble()

            val keyValueStorage = EnvironmentSettings.getInstance().keyValueStorage
            keyValueStorage.put("sp_close_my_finances_popup", true)
        }
    }
}
