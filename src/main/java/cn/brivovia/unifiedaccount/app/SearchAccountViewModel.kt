/*
 * Runs a paged account search and feeds its results into accountList, with the total count and a
 * load-more state code published as LiveData. startSearch stores the word and game id, and
 * loadNext repeats the search with those stored values. Both request mPage.nextPage, and each
 * successful page replaces mPage, so consecutive calls walk forward through the pages. onClear
 * empties the list and resets the page so that the next search starts again at page 1. Only one
 * search job is kept, and starting a new one cancels the previous one.
 */
package cn.brivovia.unifiedaccount.app

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cn.brivovia.accountsdk.app.fragment.model.BaseViewModel
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean
import cn.brivovia.unifiedaccount.app.fragment.pullup.model.UnifiedAccountRepository

import com.r2.diablo.arch.component.hradapter.model.AdapterList
import com.r2.diablo.framework.base.result.RemoteDataResult

import model.PageInfo as UpdateChecker

import log.Logger2

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchAccountViewModel : BaseViewModel() {

    val accountList = AdapterList<GameAccountInfoBean>()

    private val mLoadMore = MutableLiveData<Int>()
    val loadMore: LiveData<Int> = mLoadMore

    private val mSearchResultCount = MutableLiveData<Int>()
    val searchResultCount: LiveData<Int> = mSearchResultCount

    private var mPage: UpdateChecker = UpdateChecker()
    private var mWord = ""
    private var mGameId = 0

    private var mCurrentSearch: Job? = null

    /**
     * The earlier job is cancelled before the empty-word check, so an empty word still stops a
     * search that is in flight while launching nothing new.
     */
    private fun search(word: String, gameId: Int, page: UpdateChecker) {
        mCurrentSearch?.cancel()
        if (word.isEmpty()) return
        mCurrentSearch = viewModelScope.launch {
            UnifiedAccountRepository.searchGameAccount(word, gameId, page.nextPage)
                .collect { result ->
                    mCurrentSearch = null
                    if (result is RemoteDataResult.Success) {
                        val pageModel = result.value
                        // Storing the returned page is what advances paging: the next loadNext
                        // requests this page's nextPage.
                        mPage = pageModel.page
                        // Results are appended, never replaced; only onClear empties the list, so
                        // a new startSearch without onClear adds to the old results.
                        accountList.addAll(pageModel.list)
                        mSearchResultCount.postValue(pageModel.page.totalCount)

                        // 3 when there is no next page, otherwise 2
                        mLoadMore.postValue(
                            if (pageModel.page.nextPage == -1) {
                                3
                            } else {
                                2
                            }
                        )
                    }
                    if (result is RemoteDataResult.Failure) {
                        Logger2.log("RemoteDataResult Failure:")
                        Logger2.log(result.throwable)

                        // Both failure kinds post 4 and leave mPage and the list untouched, so a
                        // following loadNext asks for the same page again.
                        mLoadMore.postValue(4)
                    }
                    if (result is RemoteDataResult.FailureWithCode) {
                        mLoadMore.postValue(4)
                    }
                }
        }.also {
            it.start()
        }
    }

    fun startSearch(word: String, gameId: Int) {
        mGameId = gameId
        mWord = word
        search(word, gameId, mPage)
    }


    fun loadNext() {
        search(mWord, mGameId, mPage)
    }

    /**
     * The fresh page has nextPage 1, so the next startSearch or loadNext requests page 1. The
     * stored word and game id are kept.
     */
    fun onClear() {
        accountList.clear()
        UpdateChecker().apply {
            pageNo = 0
            nextPage = 1
            mPage = this
        }
    }
}
