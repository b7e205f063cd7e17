/*
 * Backs a member "mine" page. load() runs three repository requests side by side (base user info,
 * assets, games) and writes their results into the shared MineData. combineResult then builds an
 * ordered list of ListItem entries tagged with view-type codes and posts it, together with page
 * style, background URL, user info, member-tip visibility and pull-to-refresh state. refreshAward
 * and refreshMineGame later copy the current list, swap one section and post it with the changed
 * position. The page monitor is optional, so reporting only happens once setPageMonitor has
 * supplied one.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.viewmodel.PtrState
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.AwardItem
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.MineData
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.UserInfo
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.welfare.Welfare
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.welfare.WelfareVO
import cn.brivovia.gamemanager.modules.main.home.model.MineRepository
import cn.brivovia.gamemanager.modules.main.home.model.pojo.MineGames
import cn.brivovia.library.network.impl.NGRequest
import cn.brivovia.library.util.BundleBuilder2
import cn.brivovia.library.util.ToastUtils
import com.r2.diablo.framework.base.result.RemoteDataResult
import item.ListItem
import monitor.PageMonitor
import app.route.PageInfo2
import app.prefs2.SdkEnvironment as EnvironmentSettings
import app.prefetch.PrefetchManager
import framework.FrameworkFacade
import app.CollectionUtils
import log.Logger2
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MineViewModel : ViewModel() {
    private val TAG = "MineViewModel#"

    /**
     * View-type codes stored in each ListItem's itemType; the refresh methods find their sections
     * by comparing against these values.
     */
    var TYPE_USER_INFO: Int = 0
        private set
    val TYPE_USER_BENEFIT: Int = 1
    val TYPE_AWARE_INFO: Int = 2
    val TYPE_WELFARE = 3
    val TYPE_SAVING_CARD = 4
    val TYPE_GAME_TAB = 5
    val TYPE_GAME_BANNER = 6

    /**
     * Stays null until setPageMonitor is called; every report goes through a safe call, so without
     * a monitor nothing is reported and nothing fails.
     */
    private var mPageMonitor: PageMonitor? = null

    private val mMineRepository: MineRepository by lazy { MineRepository() }

    /**
     * The second value of the Pair is the index of the single entry that changed, or -1 when the
     * whole list was rebuilt by combineResult.
     */
    private var mDataList = MutableLiveData<Pair<List<ListItem<*>>, Int>>()
    val dataList: LiveData<Pair<List<ListItem<*>>, Int>> = mDataList

    private var mUserBackgroundUrl = MutableLiveData<String>()
    val userBackgroundUrl: LiveData<String> = mUserBackgroundUrl

    private var mPageStyle = MutableLiveData<Int>()
    val pageStyle: LiveData<Int> = mPageStyle

    private var mUserInfo = MutableLiveData<UserInfo?>()
    val userInfo: LiveData<UserInfo?> = mUserInfo

    /**
     * Carries LOADING at the start of load, then REFRESH_SUCCESS or REFRESH_FAILED once all three
     * requests have finished.
     */
    private val mPtrState = MutableLiveData<PtrState>()
    val ptrState: MutableLiveData<PtrState> = mPtrState

    private val mMemberTip = MutableLiveData<Boolean>()
    val memberTip: LiveData<Boolean> = mMemberTip

    /**
     * Shared state written by the three async blocks in load and read by combineResult and both
     * refresh methods; fields are only overwritten on success, so a failed request leaves the
     * previous load's data in place.
     */
    private var mMineData = MineData()

    /**
     * Sections are added in a fixed order (user info, saving card, benefits, new-user welfare,
     * games, assets), and any section without data is left out. For example, a logged-out user
     * with no user info gets a null user-info entry followed by the asset entry only.
     */
    private fun combineResult(isAllSuccess: Boolean) {
        // The style is derived from the member level, which falls back to 0 when no user info has
        // been loaded.
        mPageStyle.postValue(UserInfo.getStyle(mMineData.userInfo?.level ?: 0))

        val entryList = ArrayList<ListItem<*>>()
        entryList.add(ListItem(mMineData.userInfo, TYPE_USER_INFO))

        handleSavingCard(mMineData.userInfo, entryList)

        //会员福利-特权
        handleBenefit(mMineData.userInfo, entryList)

        //会员福利-新手福利
        handleWelfare(mMineData.userInfo, entryList)

        handleGame(mMineData, entryList)

        //我的资产
        handleAwardList(mMineData, entryList)
        mUserBackgroundUrl.postValue(mMineData.userInfo?.levelBgImg ?: "")
        mUserInfo.postValue(mMineData.userInfo)
        // -1 tells observers to treat this as a full list replacement rather than a single-item
        // update.
        mDataList.postValue(Pair(entryList, -1))

        // The list is posted even when a request failed, so partial data still shows alongside the
        // error toast.
        if (isAllSuccess) {
            postSuccess()
        } else {
            postError()
        }
    }

    /**
     * Builds placeholder content for display before any load: an empty user-info entry plus the
     * default asset entry. It posts nothing to LiveData.
     */
    fun getDefaultValue(): List<ListItem<*>> {
        val entryList = ArrayList<ListItem<*>>()
        //默认资产数据
        val awardList = defaultAwardData()

        entryList.add(ListItem(null, TYPE_USER_INFO))
        entryList.add(ListItem(awardList, TYPE_AWARE_INFO))
        return entryList
    }

    /**
     * A new list is built on each call, so callers can mutate the items (the handlers set level
     * and star on them) without affecting other copies.
     */
    private fun defaultAwardData(): ArrayList<AwardItem> {
        return arrayListOf(
            AwardItem("代金券", "-"),
            AwardItem("礼包", "-"),
            AwardItem("奖品", "-"),
            AwardItem("数字藏品", "")
        )
    }

    /**
     * Seeds the default assets so the asset section is present even if the first asset request
     * fails.
     */
    init {
        mMineData.userInfo = null
        //默认资产数据
        mMineData.awardItems = defaultAwardData()
    }

    private fun handleAwardList(mineData: MineData, entryList: ArrayList<ListItem<*>>) {
        // Items are changed in place to carry the user's level and star, which default to 0 when
        // there is no user info.
        if (CollectionUtils.isNotEmpty(mineData.awardItems)) {
            mineData.awardItems?.forEach {
                it.level = mineData.userInfo?.level ?: 0
                it.starLevel = mineData.userInfo?.star ?: 0
            }
            entryList.add(ListItem(mineData.awardItems, TYPE_AWARE_INFO))
        }
    }

    private fun handleBenefit(userInfo: UserInfo?, entryList: ArrayList<ListItem<*>>) {
        // The benefit section appears only when the user info holds a non-empty core benefit list.
        if (CollectionUtils.isNotEmpty(userInfo?.coreBenefitList)) {
            userInfo?.coreBenefitList?.forEach {
                it.level = userInfo.level
                it.starLevel = userInfo.star
            }
            entryList.add(ListItem(userInfo?.coreBenefitList, TYPE_USER_BENEFIT))
        }
    }

    private fun handleGame(mineData: MineData, entryList: ArrayList<ListItem<*>>) {
        // There is no game entry when mineGames is null, which happens when logged out. The view
        // type follows displayType: bronze gives the tab type (5) and anything else gives the
        // banner type (6).
        mineData.mineGames?.let {
            //青铜展示tab，否则展示banner
            it.level = mineData.userInfo?.level ?: 0
            it.starLevel = mineData.userInfo?.star ?: 0
            entryList.add(ListItem(it, getMineGameViewType(it.displayType)))
        }
    }

    private fun handleGameFail() {
        // A placeholder is created only if no earlier game data exists. It uses the non-bronze
        // type with isSuccess false, so the banner slot still shows after a failure.
        if (mMineData.mineGames == null) {
            val games = MineGames()
            games.displayType = MineGames.TYPE_NOT_BRONZE
            mMineData.mineGames = games
            mMineData.mineGames!!.isSuccess = false
        }
    }

    private fun getMineGameViewType(displayType: Int): Int {
        return if (displayType == MineGames.TYPE_BRONZE) {
            TYPE_GAME_TAB
        } else {
            TYPE_GAME_BANNER
        }
    }

    private fun handleMemberTip(isShow: Boolean) {
        // The tip is shown only when requested and the user has not closed it; setMemberTipClose
        // stores that choice under the same key.
        val environmentSettings: EnvironmentSettings = EnvironmentSettings.getInstance()
        val isClosed: Boolean = environmentSettings.getKeyValueStorage()
            .get("is_close_welfare_tip", false)
        mMemberTip.postValue(isShow && !isClosed)
    }

    private fun handleSavingCard(
        userInfo: UserInfo?,
        entryList: ArrayList<ListItem<*>>
    ) {
        // The saving-card banner is stamped with the level and star before being added, and is
        // skipped when there is no user or no banner data.
        if (userInfo != null && userInfo.sqCardBannerDTO != null) {
            userInfo.sqCardBannerDTO!!.level = userInfo.level
            userInfo.sqCardBannerDTO!!.star = userInfo.star
            entryList.add(ListItem(userInfo.sqCardBannerDTO, TYPE_SAVING_CARD))
        }
    }

    /**
     * Three cases. With no award or locked items, nothing is added and the tip is hidden. With
     * level above 0, the tip is shown and no section is added. Otherwise a welfare section is
     * added with awards first, then locked items. For example, at level 0 with 2 awards and 1
     * locked item there are 3 entries, the last marked STATUS_LOCK, and the tip is hidden.
     */
    private fun handleWelfare(userInfo: UserInfo?, entryList: ArrayList<ListItem<*>>) {
        val welfareSize = userInfo?.newUserBenefit?.awardList?.size ?: 0
        val tobeWelfareSize = userInfo?.newUserBenefit?.lockList?.size ?: 0
        // A null user yields sizes of 0, so it always lands in this branch.
        if (welfareSize + tobeWelfareSize <= 0) {
            handleMemberTip(false)
        } else if ((userInfo?.level ?: 0) > 0) {
            //说明是会员,展示会员引导条
            handleMemberTip(true)
        } else {
            handleMemberTip(false)
            val welfareList = ArrayList<Welfare>()
            //展示新手福利
            userInfo?.newUserBenefit?.awardList?.forEach {
                it.level = userInfo.level
                it.star = userInfo.star
                welfareList.add(it)
            }
            userInfo?.newUserBenefit?.lockList?.forEach {
                it.status = Welfare.STATUS_LOCK
                it.level = userInfo.level
                it.star = userInfo.star
                welfareList.add(it)
            }
            val vo =
                WelfareVO(welfareList, userInfo?.newUserBenefit?.availableRangeUrl)
            entryList.add(ListItem(vo, TYPE_WELFARE))
        }
    }

    /**
     * Individual failures were already reported to the monitor inside load; this only shows the
     * toast and updates the refresh state.
     */
    private fun postError() {
        ToastUtils.showAppShortMessage("服务繁忙，请重试")
        mPtrState.postValue(PtrState.REFRESH_FAILED)
    }

    private fun postLoading() {
        mPtrState.postValue(PtrState.LOADING)
    }

    /**
     * After a successful refresh, a logged-in user's membership home data is also handed to
     * PrefetchManager under a fixed key.
     */
    private fun postSuccess() {
        mPtrState.postValue(PtrState.REFRESH_SUCCESS)
        mPageMonitor?.reportSuccess()

        //预拉会员
        if (AccountHelper.getAccountManager().isLogin) {
            val prefetchRequest =
                NGRequest.createMtop("mtop.selberix.ng.membership.vip.vipHomePageInfo.get")
            PrefetchManager.prefetch(
                "mtop.selberix.ng.membership.vip.vipHomePageInfo.get_key",
                prefetchRequest
            )
        }
    }

    /**
     * Logs the user out when the server does not mark the ticket as valid while the client still
     * looks logged in or still holds a non-empty st. The == true check means a null isStValid also
     * counts as invalid.
     */
    fun checkTicketValid(userInfo: UserInfo?) {
        if (userInfo == null) return
        if (userInfo.isStValid == true) return
        if (AccountHelper.getAccountManager().isLogin || !TextUtils.isEmpty(
                AccountHelper.getAccountManager().st
            )
        ) {
            AccountHelper.getAccountManager()
                .logoutWithReason(PageInfo2.of("server_ticket_invalid"), null);
        }
    }

    /**
     * The async blocks are children of viewModelScope, whose well-known default dispatcher is the
     * main thread, so their collectors interleave rather than run truly in parallel while sharing
     * mMineData and the flag below.
     */
    fun load() {
        FrameworkFacade.getInstance().environment.sendNotification("mine_on_refresh_data")
        postLoading()
        // Captured by all three blocks; any failure branch sets it to false, and it decides
        // between postSuccess and postError.
        var isAllSuccess = true

        viewModelScope.launch {
            val userInfoResult = async {
                mMineRepository.getMinePageBaseInfo().collect {
                    if (it is RemoteDataResult.Success) {
                        mMineData.userInfo = it.value
                        // Runs on every successful user-info result and can trigger a logout
                        // before the page is rebuilt.
                        checkTicketValid(mMineData.userInfo)
                    }
                    if (it is RemoteDataResult.Failure) {
                        Logger2.error("RemoteDataResult Failure:")
                        Logger2.error(it.throwable)
                        mPageMonitor?.reportError("0", it.throwable?.message ?: "failure", "用户信息请求异常")
                        isAllSuccess = false
                    }
                    if (it is RemoteDataResult.FailureWithCode) {
                        val errorMsg = it.msg
                        val errorCode = it.code.toLong()
                        mPageMonitor?.reportError(errorCode.toString(), errorMsg, "用户信息接口错误")
                        isAllSuccess = false
                    }
                }
            }

            val assetResult = async {
                mMineRepository.getMinePageAware().collect {
                    if (it is RemoteDataResult.Success) {
                        mMineData.awardItems = it.value
                    }
                    if (it is RemoteDataResult.Failure) {
                        Logger2.error("RemoteDataResult Failure:")
                        Logger2.error(it.throwable)
                        mPageMonitor?.reportError("0", it.throwable?.message ?: "failure", "用户资产请求异常")
                        isAllSuccess = false
                    }
                    if (it is RemoteDataResult.FailureWithCode) {
                        val errorMsg = it.msg
                        val errorCode = it.code.toLong()
                        mPageMonitor?.reportError(errorCode.toString(), errorMsg, "用户资产接口错误")
                        isAllSuccess = false
                    }
                }
            }
            // The game request is sent only when logged in; otherwise earlier games are cleared so
            // the section disappears.
            val gameResult = async {
                if (AccountHelper.getAccountManager().isLogin) {
                    mMineRepository.getMineGame().collect {
                        if (it is RemoteDataResult.Success) {
                            mMineData.mineGames = it.value
                        }
                        if (it is RemoteDataResult.Failure) {
                            Logger2.error("RemoteDataResult Failure:")
                            Logger2.error(it.throwable)
                            // Called before reporting so a placeholder exists for combineResult
                            // when no games were loaded before.
                            handleGameFail()
                            mPageMonitor?.reportError("0", it.throwable?.message ?: "failure", "用户游戏请求异常")
                            isAllSuccess = false
                        }
                        if (it is RemoteDataResult.FailureWithCode) {
                            val errorMsg = it.msg
                            val errorCode = it.code.toLong()
                            handleGameFail()
                            mPageMonitor?.reportError(errorCode.toString(), errorMsg, "用户游戏接口错误")
                            isAllSuccess = false
                        }
                    }
                } else {
                    mMineData.mineGames = null
                }
            }
            // All three awaits must complete before combineResult so it reads a fully updated
            // MineData.
            userInfoResult.await()
            assetResult.await()
            gameResult.await()
            combineResult(isAllSuccess)
        }
    }

    /**
     * On success, broadcasts "welfare_obtain_success" with the prize code, benefit type and list
     * position so listeners can update that item. A coded failure shows the server's message; any
     * other failure shows the generic obtain_error text.
     */
    fun obtainWelfare(prizeCode: String?, benefitType: Int, level: Int, star: Int, position: Int) {
        viewModelScope.launch {
            mMineRepository.obtainWelfare(
                prizeCode,
                benefitType,
                level,
                star
            ).collect {
                if (it is RemoteDataResult.Success) {
                    val data = it.value
                    val bundle = BundleBuilder2()
                        .putString("prize_code", prizeCode)
                        .putInt("benefit_type", benefitType)
                        .putInt("postion", position)
                        .bundle
                    FrameworkFacade.getInstance().environment.sendNotification(
                        "welfare_obtain_success",
                        bundle
                    )
                }
                if (it is RemoteDataResult.FailureWithCode) {
                    val errorMsg = it.msg
                    ToastUtils.showAppShortMessage(errorMsg)
                }
                if (it is RemoteDataResult.Failure) {
                    Logger2.error("RemoteDataResult Failure:")
                    Logger2.error(it.throwable)
                    ToastUtils.showAppShortToast(R.string.obtain_error);
                }
            }
        }
    }

    /**
     * Re-fetches assets and replaces every asset entry in a copy of the current list, posting once
     * for each replaced index. The new items go only into the posted list; mMineData.awardItems
     * keeps its earlier value.
     */
    fun refreshAward() {
        viewModelScope.launch {
            mMineRepository.getMinePageAware().collect {
                if (it is RemoteDataResult.Success) {
                    val value = it.value
                    val awardItems = value
                    awardItems?.forEach { item ->
                        item.level = mMineData.userInfo?.level ?: 0
                        item.starLevel = mMineData.userInfo?.star ?: 0
                    }
                    val entryList = ArrayList<ListItem<*>>()
                    // When nothing has been posted yet, the copy is empty, no asset entry is found
                    // and nothing is posted.
                    mDataList.value?.let {
                        entryList.addAll(it.first)
                    }
                    entryList.forEachIndexed { index, listItem ->
                        if (listItem.itemType == TYPE_AWARE_INFO) {
                            entryList.set(index, ListItem(awardItems, TYPE_AWARE_INFO))
                            mDataList.postValue(Pair(entryList, index))
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-fetches games and, for each game entry, replaces it only on success, possibly switching
     * between tab and banner type. The list is posted with that index even when the request
     * failed. mMineData.mineGames is not updated.
     */
    fun refreshMineGame() {
        viewModelScope.launch {
            mMineRepository.getMineGame().collect {
                val entryList = ArrayList<ListItem<*>>()
                mDataList.value?.let {
                    entryList.addAll(it.first)
                }
                entryList.forEachIndexed { index, listItem ->
                    if (listItem.itemType == TYPE_GAME_TAB || listItem.itemType == TYPE_GAME_BANNER) {
                        if (it is RemoteDataResult.Success) {
                            val value = it.value
                            value.level = mMineData.userInfo?.level ?: 0
                            value.starLevel = mMineData.userInfo?.star ?: 0
                            entryList.set(
                                index,
                                ListItem(value, getMineGameViewType(value.displayType))
                            )
                        }
                        mDataList.postValue(Pair(entryList, index))
                    }
                }
            }
        }
    }


    /**
     * Only persists the flag; memberTip is not posted here and changes at the next handleMemberTip
     * call during a load.
     */
    fun setMemberTipClose() {
        val environmentSettings: EnvironmentSettings = EnvironmentSettings.getInstance()
        environmentSettings.getKeyValueStorage().put("is_close_welfare_tip", true)
    }

    /**
     * Supplies the monitor used for error and success reports; passing null turns reporting off.
     */
    fun setPageMonitor(pageMonitor: PageMonitor?) {
        this.mPageMonitor = pageMonitor
    }
}
