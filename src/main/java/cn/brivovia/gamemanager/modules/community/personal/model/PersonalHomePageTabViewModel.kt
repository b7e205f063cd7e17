/*
 * Loads pages of a user's contents, threads or videos from the user profile API and reports each
 * page to a ListDataCallback. Every successful page is mapped item by item into list entries,
 * typed 7 for long posts and 1 for all others. All three loaders write the shared pageInfo, and
 * hasNextPage reads it. ucId must be assigned before getHomePageList runs, while the thread and
 * video loaders take the logged-in account's ucid instead. Each request is launched in
 * viewModelScope, so it stops when the ViewModel is cleared.
 */
package cn.brivovia.gamemanager.modules.community.personal.model

import item.ListItem
import androidx.lifecycle.viewModelScope
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.model.content.Content
import cn.brivovia.gamemanager.model.content.ContentFlowVO
import cn.brivovia.gamemanager.modules.community.home.fragment.ContentListViewModel
import cn.brivovia.gamemanager.modules.userprofile.model.UserProfileRepositoryImpl
import cn.brivovia.library.network.ListDataCallback
import cn.brivovia.library.network.protocal.model.PageInfo
import com.r2.diablo.framework.base.result.RemoteDataResult
import community.UserApi
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.personal.PersonalHomeListLoader
import log.Logger2

class PersonalHomePageTabViewModel : ContentListViewModel() {
    init {
        // Kotlin runs this block before the property initializers below, so the repository
        // delegate and pageInfo are not yet set while the loader is being constructed.
        mListModel = PersonalHomeListLoader(this)
    }

    /**
     * Built by reflection on first access. This needs an accessible no-argument constructor, and
     * the cast throws ClassCastException if the class does not implement UserApi.
     */
    private val userProfileRepository: UserApi by lazy {
        UserProfileRepositoryImpl::class.java.newInstance() as UserApi
    }

    /**
     * Reading this before it is assigned throws IllegalStateException. Only getHomePageList reads
     * it, so the caller must set it before the first home-page request.
     */
    var ucId by Delegates.notNull<Long>()

    /**
     * Shared by all three list loaders. Whichever request succeeded last decides what hasNextPage
     * reports.
     */
    var pageInfo = PageInfo()

    override fun getPageName() : String {
        return PAGE_NAME
    }
    override fun getSimpleName(): String {
        return SIMPLE_NAME
    }
    fun getHomePageList(
        page: Int,
        size: Int,
        callBack: ListDataCallback<List<ListItem<ContentFlowVO>>, PageInfo>?
    ) {
        viewModelScope.launch {
            // collectLatest cancels the handling of an earlier emission if a newer result arrives.
            // The three checks below are independent ifs, so a result type matching more than one
            // branch would fire more than one callback.
            userProfileRepository.listUserContents(ucId, page, size).collectLatest { result ->
                if (result is RemoteDataResult.Failure) {
                    Logger2.log("RemoteDataResult Failure:")
                    Logger2.log(result.throwable)
                    // A plain failure has no server code, so "0" is sent. The message falls back
                    // to "failure" when the throwable or its message is null.
                    callBack?.onFailure("0", result.throwable?.message ?: "failure")
                }
                if (result is RemoteDataResult.FailureWithCode) {
                    val code = result.code
                    val msg = result.msg
                    callBack?.onFailure(code.toString(), msg)
                }
                if (result is RemoteDataResult.Success) {
                    val data = result.value

                    // The page info is updated before the empty check, so an empty last page still
                    // updates hasNextPage.
                    pageInfo.update(data.page)

                    val list = data.list
                    if (list.isEmpty()) {
                        // An empty page is reported as a null list, not an empty one, so callbacks
                        // must accept null.
                        callBack?.onSuccess(null, data.page)
                        return@collectLatest
                    }
                    val entryList = mutableListOf<ListItem<ContentFlowVO>>()

                    list.forEach { userContent ->
                        val content = Content.transform(userContent)
                        // Source order is kept. For example, a long post followed by a short one
                        // gives entries of type 7 and then type 1.
                        if (content.isLongPostContent()) {
                            // 7: long post item type
                            entryList.add(ListItem.create(ContentFlowVO(content), 7))
                        } else {
                            // 1: short post item type
                            entryList.add(ListItem.create(ContentFlowVO(content), 1))
                        }
                    }
                    callBack?.onSuccess(entryList, data.page)
                }
            }
        }
    }



    fun getPersonalThreadList(
        page: Int,
        size: Int,
        callBack: ListDataCallback<List<ListItem<ContentFlowVO>>, PageInfo>?
    ) {
        viewModelScope.launch {
            val accountService = AccountHelper.getAccountManager()
            // This local shadows the ucId property, so threads are always those of the logged-in
            // account, whatever ucId holds.
            val ucId = accountService.ucid
            userProfileRepository.listUserThreads(ucId, page, size).collectLatest { result ->
                if (result is RemoteDataResult.Failure) {
                    Logger2.log("RemoteDataResult Failure:")
                    Logger2.log(result.throwable)
                    callBack?.onFailure("0", result.throwable?.message ?: "failure")
                }
                if (result is RemoteDataResult.FailureWithCode) {
                    val code = result.code
                    val msg = result.msg
                    callBack?.onFailure(code.toString(), msg)
                }
                if (result is RemoteDataResult.Success) {
                    val data = result.value

                    // The handling from here on matches getHomePageList: page info is stored
                    // first, an empty page is reported as null, and items are mapped to type 7 or
                    // 1.
                    pageInfo.update(data.page)

                    val list = data.list
                    if (list.isEmpty()) {
                        callBack?.onSuccess(null, data.page)
                        return@collectLatest
                    }
                    val entryList = mutableListOf<ListItem<ContentFlowVO>>()

                    list.forEach { userContent ->
                        val content = Content.transform(userContent)
                        if (content.isLongPostContent()) {
                            // 7: long post item type
                            entryList.add(ListItem.create(ContentFlowVO(content), 7))
                        } else {
                            // 1: short post item type
                            entryList.add(ListItem.create(ContentFlowVO(content), 1))
                        }
                    }
                    callBack?.onSuccess(entryList, data.page)
                }
            }
        }
    }


    /*
    获取视频列表
     */
    fun getPersonalVideoList(
        page: Int,
        size: Int,
        callBack: ListDataCallback<List<ListItem<ContentFlowVO>>, PageInfo>?
    ) {
        viewModelScope.launch {
            val accountService = AccountHelper.getAccountManager()
            val ucId = accountService.ucid
            // Same flow as the thread list, but fed by the video endpoint. The results still go
            // through the long/short post mapping, not a video-specific item type.
            userProfileRepository.listUserVideos(ucId, page, size).collectLatest { result ->
                if (result is RemoteDataResult.Failure) {
                    Logger2.log("RemoteDataResult Failure:")
                    Logger2.log(result.throwable)
                    callBack?.onFailure("0", result.throwable?.message ?: "failure")
                }
                if (result is RemoteDataResult.FailureWithCode) {
                    val code = result.code
                    val msg = result.msg
                    callBack?.onFailure(code.toString(), msg)
                }
                if (result is RemoteDataResult.Success) {
                    val data = result.value

                    pageInfo.update(data.page)

                    val list = data.list
                    if (list.isEmpty()) {
                        callBack?.onSuccess(null, data.page)
                        return@collectLatest
                    }
                    val entryList = mutableListOf<ListItem<ContentFlowVO>>()

                    list.forEach { userContent ->
                        val content = Content.transform(userContent)
                        if (content.isLongPostContent()) {
                            // 7: long post item type
                            entryList.add(ListItem.create(ContentFlowVO(content), 7))
                        } else {
                            // 1: short post item type
                            entryList.add(ListItem.create(ContentFlowVO(content), 1))
                        }
                    }
                    callBack?.onSuccess(entryList, data.page)
                }
            }
        }
    }

    /**
     * This reflects only the most recent successful response from any of the three loaders.
     */
    override fun hasNextPage(): Boolean {
        return pageInfo.hasNext()
    }

    /**
     * This only forwards to the parent, so pageInfo is not reset here. It changes only when the
     * next successful response arrives.
     */
    override fun refresh(isPullToRefresh: Boolean) {
        super.refresh(isPullToRefresh)
    }

    companion object {
        /**
         * Returned by getPageName and getSimpleName to identify this page to the
         * ContentListViewModel base.
         */
        private const val PAGE_NAME = "gr_tz"
        private const val SIMPLE_NAME = "PersonalHomePageTabFragment"
    }
}
