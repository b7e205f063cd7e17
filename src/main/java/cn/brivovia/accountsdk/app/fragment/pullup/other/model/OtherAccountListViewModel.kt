/*
 * View model for the pull-up screen that lists other accounts of the same game. It loads a first
 * page through a chain of workflow tasks that share one FirstPageResult, fetches further pages per
 * category from the account service, and turns a chosen account into a login vcode. Every result
 * reaches the bound view through ExecutorFacade.executeOnUi and is skipped when no view is bound,
 * so bindView has to come before loading. Outcomes that close the screen are packed into
 * mLoginResultBundle under a "command" key and handed to exitFragment.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.other.model

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import cn.brivovia.accountsdk.app.AccountContext
import cn.brivovia.accountsdk.app.bean.PullupParam
import cn.brivovia.accountsdk.app.fragment.model.HistoryLoginViewModel
import cn.brivovia.unifiedaccount.core.model.LoginType
import cn.brivovia.accountsdk.core.network.AccountResponseCode
import cn.brivovia.accountsdk.core.network.NewAccountService
import cn.brivovia.accountsdk.core.network.bean.requestWithChallenge
import cn.brivovia.accountsdk.core.network.bean.request.PageGameAccountsReqDTO
import cn.brivovia.accountsdk.core.network.bean.request.QueryLoginSessionVCodeReqDTO
import cn.brivovia.accountsdk.core.network.bean.response.GameAccountInfoDTO
import cn.brivovia.accountsdk.core.network.bean.response.PageGameAccountsRespDTO
import contract.PullupListView as AccountListView
import item.AccountListItem
import g4.FirstPageResult
import g4.DeleteInvalidGameHistoryTask
import g4.FormatGameFirstPageTask
import g4.GameFilterStHistoryTask
import g4.GameLoadHistoryTask
import g4.GameLoadLogoutStHistoryTask
import kotlinx.coroutines.launch
import app.device.MessageToaster as ToastUtil2
import work.OutputProvider
import work.WorkFlow
import account.stat.LoginReporter
import app.log.ExecutorFacade
import app.log.LogFacade
import account.login.bridge.LoginResults

/**
 * 同一游戏内，他人账号列表逻辑实现
 */
class OtherAccountListViewModel : HistoryLoginViewModel() {
    //当前是否正在加载状态 加载下一页
    private var mIsLoading = false
    private val TAG = "SwitchAccountListViewModel"
    /**
     * Nullable view. Every UI helper below checks it and does nothing when it is null, so output
     * produced before bindView is dropped.
     */
    private var mView: AccountListView? = null
    internal val mAccountService by lazy {
        NewAccountService()
    }
    /**
     * Maps a category key (sent as serviceTicket) to the next page index to request. It is cleared
     * on each first-page load and filled only by formatNextPageResponseStruct when a response
     * reports more pages.
     */
    private val mCatePage = HashMap<String, Int>()
    private val FIRST_PAGE = 1
    /**
     * Ids taken from the first-page result and sent as homePageUidList in every next-page request.
     * They stay empty until a first-page load finishes without an st-invalid code.
     */
    internal var mHistoryLoginUcidList: List<Long> = ArrayList()
    /**
     * Cached pull-up params read lazily from the view by getPullUpParam.
     */
    private var mPullUpParams: PullupParam? = null

    /**
     * 记录登录结果
     */
    internal var mLoginResultBundle: Bundle = LoginResults.createCancelBundle("unknown")

    /**
     * 绑定数据展示
     * @param iAccoutListView 数据展示
     */
    fun bindView(iAccoutListView: AccountListView?) {
        mView = iAccoutListView
    }

    /**
     * 加载第一页数据
     */
    fun loadFirstPageRecords() {
        showLoading()
        // Drops page indexes from any earlier load, so every category starts again from
        // FIRST_PAGE.
        mCatePage.clear()

        // 初始化账号列表请求流程
        val firstPageWorkBuilder =
            WorkFlow.Builder("GetSwithAccountsTaskExecutor")

        // One result object shared by all the tasks through their OutputProvider nodes. The finish
        // listener reads code, msg, models and history ids from it.
        val firstPageResult = FirstPageResult()
        // 按顺序添加各处理任务，共用同一结果对象
        val loadHistoryTask = GameLoadHistoryTask()
        firstPageWorkBuilder.add(loadHistoryTask)
            .addNode(object : OutputProvider<FirstPageResult> {
                override fun getOutput(): FirstPageResult = firstPageResult
            })

        val loadLogoutStHistoryTask = GameLoadLogoutStHistoryTask()
        firstPageWorkBuilder.add(loadLogoutStHistoryTask)
            .addNode(object : OutputProvider<FirstPageResult> {
                override fun getOutput(): FirstPageResult = firstPageResult
            })

        val filterStHistoryTask = GameFilterStHistoryTask()
        firstPageWorkBuilder.add(filterStHistoryTask)
            .addNode(object : OutputProvider<FirstPageResult> {
                override fun getOutput(): FirstPageResult = firstPageResult
            })

        //处理第一页关联账号数据
        val fsa = AccountContext.get() //获取基础接口层实例
        // Here the params come from AccountContext, not from the view-cached copy that
        // getPullUpParam returns.
        val pullupParam = fsa.getPullUpParam()

        val firstPageListWorkTask = RemoteFirstPageListWorkTask(pullupParam)
        firstPageWorkBuilder.add(firstPageListWorkTask)
            .addNode(object : OutputProvider<FirstPageResult> {
                override fun getOutput(): FirstPageResult = firstPageResult
            })

        val deleteInvalidHistoryTask = DeleteInvalidGameHistoryTask()
        firstPageWorkBuilder.add(deleteInvalidHistoryTask)
            .addNode(object : OutputProvider<FirstPageResult> {
                override fun getOutput(): FirstPageResult = firstPageResult
            })

        val formatFirstPageTask = FormatGameFirstPageTask()
        firstPageWorkBuilder.add(formatFirstPageTask)
            .addNode(object : OutputProvider<FirstPageResult> {
                override fun getOutput(): FirstPageResult = firstPageResult
            })
        //如果出现异常错误
        firstPageWorkBuilder.setFallback(WorkFlow.createStopWork())

        //完成监听
        firstPageWorkBuilder.setFinishListener(object : WorkFlow.FinishListener {
            override fun onFinished(workFlow: WorkFlow) {
                hideLoading()

                // An st-invalid code closes the screen with handleStInvalid plus the code and msg
                // instead of showing a list. In that case mHistoryLoginUcidList keeps its previous
                // value.
                if (AccountResponseCode.isStInvalid(firstPageResult.code)) {
                    mLoginResultBundle = Bundle()
                    mLoginResultBundle.putString(
                        "command",
                        "handleStInvalid"
                    )
                    mLoginResultBundle.putInt(
                        "code",
                        firstPageResult.code
                    )
                    mLoginResultBundle.putString(
                        "msg",
                        firstPageResult.msg
                    )
                    exitFragment(mLoginResultBundle)
                } else {
                    val firstPageModels = firstPageResult.firstPageModels

                    // Stored before the page is shown, so next-page requests started from that
                    // page carry these ids.
                    mHistoryLoginUcidList = firstPageResult.getHistoryLoginUcidList()
                    showFirstPage(firstPageModels)
                }
            }
        })

        firstPageWorkBuilder.build().start()
    }

    /**
     * 加载下一页数据
     * @param loadMorePosition
     * @param cateKey
     */
    fun loadNextPageRecords(loadMorePosition: Int, cateKey: String) {
        // Only one next-page request runs at a time across all categories; a call made while one
        // is in flight returns without touching the UI. Both callbacks clear the flag.
        if (mIsLoading) return
        mIsLoading = true
        // A category never paged asks for page 1; after a response with nextPageIndex 3 it asks
        // for 3.
        val currentPage = if (mCatePage.containsKey(cateKey)) mCatePage[cateKey]!! else FIRST_PAGE
        refreshNextPageLoadingStatus(
            loadMorePosition,
            cateKey,
            1 // 加载中状态
        )
        viewModelScope.launch {
            val params = PageGameAccountsReqDTO()
            params.serviceTicket = cateKey
            params.homePageUidList = mHistoryLoginUcidList
            val fsa = AccountContext.get()
            val pullupParam = fsa.getPullUpParam()
            // gameId is set only when params exist and the id is positive; otherwise the request
            // keeps its default.
            if (pullupParam != null) {
                val gameId = pullupParam.gameId
                if (gameId > 0) {
                    params.gameId = gameId
                }
            }
            params.pageIndex = currentPage
            requestWithChallenge(
                "reqDTO",
                params,
                { pp -> mAccountService.pageGameAccounts(pp) },
                { code, msg, data ->
                    mIsLoading = false
                    // Formatting also records this category's next page index in mCatePage.
                    showNextPage(
                        cateKey,
                        loadMorePosition,
                        formatNextPageResponseStruct(cateKey, data)
                    )
                },
                { code, msg ->
                    mIsLoading = false
                    // On failure an empty list is shown at the position and the message is
                    // toasted. mCatePage is left unchanged, so a later call for this category
                    // requests the same page again.
                    showNextPage(
                        cateKey,
                        loadMorePosition,
                        ArrayList()
                    )
                    ToastUtil2.show(msg)
                }
            )
        }
    }

    fun openPhoneLoginView() {
        mLoginResultBundle = Bundle()
        mLoginResultBundle.putString(
            "command",
            "manualLogin"
        )
        // Hands control back with the manualLogin command so the caller can open manual login.
        exitFragment(mLoginResultBundle)
    }

    /**
     * 请求子账号vcode
     * @param subAccountRecord 用带用户信息的子用户
     */
    fun requestSubAccountVcode(subAccountRecord: GameAccountInfoDTO?) {
        // The quick-login stat is reported as a non-main account before the record is checked, so
        // null or invalid records are still reported.
        val isMainAccount = false
        val cardType = getCardType()
        val pullupParam = getPullUpParam()
        val gameId =
            if (pullupParam == null) "" else pullupParam.gameId.toString()
        LoginReporter.reportQuickLogin(
            isMainAccount,
            cardType,
            gameId,
            null,
            null
        ) { stat ->
            stat.addSpmC("other_account")
        }
        if (subAccountRecord == null) {
            return
        }
        val uid = subAccountRecord.uid
        val serviceTicket = subAccountRecord.cateServiceTicket
        // A non-positive uid or a missing ticket is only logged. No loading indicator is shown and
        // no request is sent.
        if (uid <= 0 || serviceTicket.isNullOrEmpty()) {
            LogFacade.info(TAG, "参数错误：uid = $uid, serviceTicket = $serviceTicket")
            return
        }
        // 请求子账号vcode
        showLoading()
        viewModelScope.launch {
            val queryBaseParams = QueryLoginSessionVCodeReqDTO()
            queryBaseParams.serviceTicket = serviceTicket
            queryBaseParams.uid = uid

            requestWithChallenge(
                "reqDTO",
                queryBaseParams,
                { pp -> mAccountService.queryLoginSessionVCode(pp) },
                { code, msg, data ->
                    hideLoading()
                    // A new bundle replaces the old result. It carries otherSwitchSuccess, the
                    // vcode (null when data is null) and isNewAccount false.
                    mLoginResultBundle = Bundle()
                    mLoginResultBundle.putString(
                        "command",
                        "otherSwitchSuccess"
                    )
                    mLoginResultBundle.putString(
                        "vcode",
                        data?.vcode
                    )
                    mLoginResultBundle.putBoolean(
                        "isNewAccount",
                        false
                    )
                    exitFragment(mLoginResultBundle)

                },
                { code, msg ->
                    hideLoading()
                    ToastUtil2.show(msg)
                }
            )
        }

    }

    /**
     * 刷新下一页加载状态
     * @param position
     * @param cateKey
     */
    private fun refreshNextPageLoadingStatus(
        position: Int,
        cateKey: String?,
        status: Int
    ) {
        // The null check runs now, but the view call itself runs later on the UI thread.
        if (mView != null) {
            ExecutorFacade.executeOnUi { mView!!.refreshNextPageLoadingStatus(position, cateKey, status) }
        }
    }

    private fun showLoading() {
        if (mView != null) {
            ExecutorFacade.executeOnUi { mView!!.showLoading() }
        }
    }

    internal fun hideLoading() {
        if (mView != null) {
            ExecutorFacade.executeOnUi { mView!!.hideLoading() }
        }
    }

    private fun reloadData() {
        if (mView != null) {
            ExecutorFacade.executeOnUi{ mView!!.reloadData() }
        }
    }

    private fun showFirstPage(
        firstPageModels: List<AccountListItem>
    ) {
        if (mView != null) {
            ExecutorFacade.executeOnUi { mView!!.showFirstPage(firstPageModels) }
        }
    }

    internal fun showNextPage(
        cateKey: String,
        loadMorePosition: Int,
        models: List<AccountListItem>
    ) {
        if (mView != null) {
            ExecutorFacade.executeOnUi {
                mView!!.showNextPage(cateKey, loadMorePosition, models)
            }
        }
    }

    internal fun exitFragment(bundle:Bundle) {
        if (mView != null) {
            ExecutorFacade.executeOnUi {
                mView!!.exitFragment(bundle)
            }
        }
    }

    /**
     * Null data or a null list gives an empty list. Each account becomes an item of type 2. When
     * hasNextPage is set, one trailing type-5 load-more item holding the category key is added and
     * mCatePage is updated. Example: 3 accounts, hasNextPage true and nextPageIndex 2 give 4 items
     * and mCatePage[key] = 2.
     */
    internal fun formatNextPageResponseStruct(
        cateSt: String,
        data: PageGameAccountsRespDTO?
    ): List<AccountListItem> {
        val result: MutableList<AccountListItem> =
            ArrayList()
        if (data?.gameAccountInfoList == null) {
            return result
        }
        for (i in data.gameAccountInfoList!!.indices) {
            val userInfo: GameAccountInfoDTO = data.gameAccountInfoList!![i]
            // Stamping the category key is required because requestSubAccountVcode rejects records
            // whose cateServiceTicket is empty.
            userInfo.cateServiceTicket = cateSt

            // 账号项
            val accountListItem = AccountListItem(
                2,
                userInfo
            )
            result.add(accountListItem)
        }
        // Without a next page no load-more item is added and the category's page entry is left as
        // it was.
        if (data.hasNextPage) {
            //添加loadMore项
            val accountListItem = AccountListItem(
                5,
                cateSt
            )
            result.add(accountListItem)
            mCatePage[cateSt] = data.nextPageIndex
        }
        return result
    }

    /**
     * Returns QUICK_LOGIN when there are no params, no loginType, or loginType equals the UC type
     * name; any other login type gives LOGIN_THIRD_PARTY.
     */
    private fun getCardType(): String {
        val pullUpParam = getPullUpParam()
        if (pullUpParam == null || pullUpParam.loginType == null) {
            return "QUICK_LOGIN"
        }
        return if (pullUpParam.loginType == LoginType.UC.typeName()) {
            "QUICK_LOGIN"
        } else "LOGIN_THIRD_PARTY"
    }

    /**
     * Asks the view only while nothing is cached and a view is bound. A non-null answer is kept
     * for good, while a null answer leads to another try on the next call.
     */
    private fun getPullUpParam(): PullupParam? {
        if (mPullUpParams == null && mView != null) {
            mPullUpParams = mView!!.getPullUpParam()
        }
        return mPullUpParams
    }
}
