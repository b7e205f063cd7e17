/*
 * Loads one user's videos page by page for a content list screen, with a PersonalVideoListLoader
 * created around this view model as its list model. getPersonalVideoList asks the user API for the
 * videos of ucId, turns each ContentDetail into a typed list item and reports success or failure
 * through the given callback. Each successful response also updates pageInfo, which hasNextPage
 * reads, so ucId must be set before any fetch.
 */
package cn.brivovia.gamemanager.modules.community.personal.model

import androidx.lifecycle.viewModelScope
import app.personal.PersonalVideoListLoader
import cn.brivovia.gamemanager.model.content.Content
import cn.brivovia.gamemanager.model.content.ContentDetail
import cn.brivovia.gamemanager.model.content.ContentFlowVO
import cn.brivovia.gamemanager.modules.community.home.fragment.ContentListViewModel
import cn.brivovia.gamemanager.modules.userprofile.model.UserProfileRepositoryImpl
import cn.brivovia.library.network.ListDataCallback
import cn.brivovia.library.network.protocal.model.PageInfo
import com.brivovia.cs.core.open.user.dto.UserVideoListDTO
import com.r2.diablo.framework.base.result.RemoteDataResult
import community.UserApi
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import log.Logger2
import item.ListItem

class PersonalVideoTabViewModel: ContentListViewModel(){
    init {
        mListModel = PersonalVideoListLoader(this)
    }

    /**
     * Created on first use by reflection through the no-argument constructor of
     * UserProfileRepositoryImpl, then cast to UserApi.
     */
    private val userProfileRepository: community.UserApi by lazy {
        UserProfileRepositoryImpl::class.java.newInstance() as UserApi
    }
    /**
     * Reading this before it is assigned throws IllegalStateException, so callers must set it
     * before requesting a page.
     */
    var ucId by Delegates.notNull<Long>()
    var pageInfo = PageInfo()

    override fun getPageName(): String {
        return "gr_tz"
    }


    override fun getSimpleName(): String {
        return "PersonalVideoTabFragment"
    }

    fun getPersonalVideoList(page: Int, size: Int, callBack: ListDataCallback<List<ListItem<ContentFlowVO>>, PageInfo>?) {
        viewModelScope.launch {
            var request = userProfileRepository.listUserVideos(ucId, page, size)
            // collectLatest cancels the handling of an earlier emission when a newer result
            // arrives.
            request.collectLatest { result ->
                if (result is RemoteDataResult.Failure) {
                    Logger2.log("RemoteDataResult Failure:")
                    log.Logger2.log(result.throwable)
                    // A plain failure has no server code, so "0" is sent, with the throwable's
                    // message or "failure" when there is none.
                    callBack?.onFailure("0",result.throwable?.message?:"failure")
                }
                if (result is RemoteDataResult.FailureWithCode) {
                    callBack?.onFailure(result.code.toString(),result.msg)
                }
                if (result is RemoteDataResult.Success) {
                    val dto: UserVideoListDTO = result.value as UserVideoListDTO
                    // Updated before the callback runs, so hasNextPage already reflects this page
                    // when the list is empty.
                    pageInfo.update(dto.page)
                    if (dto.list == null || dto.list.isEmpty())  {
                        // A null or empty list is passed on as null items.
                        callBack?.onSuccess(null,dto.page)
                    }else {
                        val entryList = arrayListOf<ListItem<ContentFlowVO>>()
                        for (mDetail: ContentDetail in dto.list){
                            var content = Content.transform(mDetail)
                            // item type 7 is a long post, 1 a short post
                            if (content.isLongPostContent) {
                                entryList.add(ListItem.create(ContentFlowVO(content),7))
                            }else {
                                entryList.add(ListItem.create(ContentFlowVO(content),1))
                            }
                        }
                        callBack?.onSuccess(entryList,dto.page)
                    }
                }
            }
        }
    }

    /**
     * Before any successful response this answers from a freshly constructed PageInfo.
     */
    override fun hasNextPage(): Boolean {
        return pageInfo.hasNext()
    }


    override fun refresh(isPullToRefresh: Boolean) {
        super.refresh(isPullToRefresh)
    }
}
