/*
 * Lets the user search game accounts for one game and shows the hits in a paged list.
 * onViewCreated reads the game id and binds the views. Every text change clears the previous
 * result and asks the view model for a new search. Two LiveData observers then drive the result
 * count line, the load-more footer and the empty state. The adapter is built on the view model's
 * accountList rather than on a local list.
 */
package cn.brivovia.unifiedaccount.app

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.brivovia.accountsdk.R
import cn.brivovia.accountsdk.app.fragment.view.widget.clearedittext.ClearEditText
import cn.brivovia.unifiedaccount.app.fragment.BaseAccountFragment
import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.GameAccountInfoBean
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.template.loadmore.ILoadMoreListener
import com.r2.diablo.arch.component.hradapter.template.loadmore.LoadMoreView
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import account.cache.AidTracker

class SearchAccountFragment : BaseAccountFragment<SearchAccountViewModel>() {

    private var mKeyword: String = ""

    /**
     * Set once from the "gameId" argument and passed with every search.
     */
    private var mGameId = 0

    private lateinit var mAdapter: RecyclerViewAdapter<GameAccountInfoBean>

    private lateinit var mCloseImageView: ImageView

    private lateinit var mSearchEditText: ClearEditText

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mEmptyImage: ImageView

    private lateinit var mEmptyTextView: TextView

    private lateinit var mResultTextView: TextView

    private lateinit var mLoadMoreView: LoadMoreView

    private fun initObserver() {
        viewModel.searchResultCount.observe(
            viewLifecycleOwner
        ) { integer ->
            setVisible(mResultTextView)
            mResultTextView.text = getString(R.string.unified_ac_search_result_text, integer)
        }
        viewModel.loadMore.observe(
            viewLifecycleOwner
        ) { integer ->
            // load state codes: 0 idle, 1 loading, 2 has more, 3 no more, 4 error
            when (integer) {
                2 -> {
                    mLoadMoreView.showHasMoreStatus()
                }
                1 -> {
                    mLoadMoreView.showLoadingMoreStatus()
                }
                4 -> {
                    mLoadMoreView.showLoadMoreErrorStatus()
                }
                3 -> {
                    mLoadMoreView.showNoMoreStatus()
                }
                0 -> {
                    mLoadMoreView.hide()
                }
            }

            // State 3 with an empty list means the search found nothing, so the no-more footer
            // shown above is hidden again and the empty picture and message replace it; any other
            // state hides the empty views.
            if (integer == 3 && mAdapter.dataList.size == 0) {
                mLoadMoreView.hide()
                setVisible(mEmptyImage)
                showResultEmpty()
            } else {
                setGone(mEmptyImage)
                setGone(mEmptyTextView)
            }
        }
    }

    private fun initSearchTextView() {
        mSearchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing before startSearch resets the view model and hides the count, the empty
                // views and the footer, so the old result does not linger while the new search
                // runs.
                clear()
                mKeyword = s?.toString() ?: ""
                viewModel.startSearch(mKeyword, mGameId)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    private fun showResultEmpty() {
        // The keyword is padded with a space on each side, and the color span runs from index 2 to
        // the padded length plus 2, which assumes the placeholder sits at index 2 of the formatted
        // text; for keyword "abc" the padded value " abc " has length 5, so the span covers 2 to
        // 7.
        val searchValue = " $mKeyword "
        val emptyText = getString(R.string.unified_ac_search_empty_text, searchValue)
        val span = SpannableString(emptyText)
        span.setSpan(
            ForegroundColorSpan(Color.parseColor("#222426")),
            2,
            searchValue.length + 2,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        mEmptyTextView.text = span
        setVisible(mEmptyTextView)
    }

    fun clear() {
        viewModel.onClear()
        setGone(mEmptyImage)
        setGone(mEmptyTextView)
        setGone(mResultTextView)
        mLoadMoreView.hide()
    }

    override fun getLayoutId(): Int {
        return R.layout.unified_account_search_fragment
    }

    fun initView(view: View) {
        mCloseImageView = view.findViewById(R.id.iv_close)
        mSearchEditText = view.findViewById(R.id.et_search)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mEmptyImage = view.findViewById(R.id.iv_empty)
        mEmptyTextView = view.findViewById(R.id.tv_empty)
        mResultTextView = view.findViewById(R.id.tv_search_result)
        val factory = ItemViewHolderFactory<GameAccountInfoBean>()
        factory.add(
            0,
            SearchResultViewHolder.layoutId,
            SearchResultViewHolder::class.java
        )
        mAdapter = RecyclerViewAdapter(requireContext(), viewModel.accountList, factory)
        mRecyclerView.adapter = mAdapter
        // The footer's load-more callback asks the view model for the next page; the footer stays
        // hidden until the loadMore observer reports a state.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter,object : ILoadMoreListener{
            override fun onLoadMore() {
                viewModel.loadNext()
            }
        })
        mLoadMoreView.hide()
        mCloseImageView.setOnClickListener {
            finishFragment()
        }
        initSearchTextView()
        // Observers are attached last because their callbacks touch the views and the adapter
        // bound above.
        initObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AidTracker.reportSearchPageVisit()
        // The cast requires the arguments to hold an Int under "gameId"; a missing value or
        // another type throws here.
        mGameId = bundleArguments.get("gameId") as Int
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
