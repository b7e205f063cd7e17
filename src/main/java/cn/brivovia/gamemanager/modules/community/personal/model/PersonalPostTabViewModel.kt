/*
 * Loads one user's posts page by page for a content list and reports them through a list callback.
 * getPersonalThreadList asks the repository in the view model's coroutine scope, turns each
 * returned item into a list item and stores the returned page in pageInfo, which hasNextPage
 * reads. ucId must be assigned before any request.
 */
package cn.brivovia.gamemanager.modules.community.personal.model

import item.ListItem
import androidx.lifecycle.viewModelScope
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
import log.Logger2
import app.personal.PersonalPostListLoader

class PersonalPostTabViewModel : ContentListViewModel() {

    // Created reflectively through the implementation class
    private val userProfileRepository: UserApi by lazy { UserProfileRepositoryImpl::class.java.newInstance() as UserApi }

    /**
     * Read by every request; reading it before assignment throws IllegalStateException.
     */
    var ucId: Long by Delegates.notNull<Long>()

    /**
     * Updated only by successful responses, so a failure keeps the previous paging state.
     */
    var pageInfo = PageInfo()

    override fun getPageName(): String = "gr_tz"

    override fun getSimpleName(): String = "PersonalPostTabFragment"

    init {
        // Installs the loader backing this list, handing it this view model.
        mListModel = PersonalPostListLoader(this)
    }

    fun getPersonalThreadList(
        page: Int,
        size: Int,
        callBack: ListDataCallback<List<ListItem<ContentFlowVO>>?, PageInfo?>?
    ) {
        viewModelScope.launch {
            // Each emission is matched against the three result kinds below, and collectLatest
            // cancels handling of an earlier emission once a newer one arrives.
            userProfileRepository.listUserThreads(ucId, page, size).collectLatest{
                if (it is RemoteDataResult.Failure) {
                    Logger2.d("RemoteDataResult Failure:")
                    Logger2.d(it.throwable)
                    // A failure without a code is reported as code "0" with the throwable's
                    // message, or "failure" when there is none.
                    callBack?.onFailure("0",it.throwable?.message ?:"failure")
                }
                if (it is RemoteDataResult.FailureWithCode) {
                    callBack?.onFailure(it.code.toString(),it.msg)
                }
                if (it is RemoteDataResult.Success) {
                    val result = it.value
                    pageInfo.update(result.page)
                    if(result.list.isEmpty()){
                        // An empty page is delivered as a null list plus its page info, not as an
                        // empty list.
                        callBack?.onSuccess(null,result.page)
                    }else{
                        val list = mutableListOf<ListItem<ContentFlowVO>>()
                        result.list.forEach { detailDTO ->
                            val content = Content.transform(detailDTO)
                            // Long posts get item type 7 and others type 1, so two long posts and
                            // one short one yield 7, 7, 1 in response order.
                            if(content.isLongPostContent) {
                                list.add(ListItem.create(ContentFlowVO(content),7))
                            }else{
                                list.add(ListItem.create(ContentFlowVO(content),1))
                            }
                        }
                        callBack?.onSuccess(list,result.page)
                    }
                }
            }

        }
    }

    override fun hasNextPage(): Boolean {
        return pageInfo.hasNext();
    }

    override fun refresh(isPullToRefresh: Boolean) {
        super.refresh(isPullToRefresh)
    }
}
