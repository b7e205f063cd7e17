/*
 * Shows a simple search result page whose content is a SearchBrowserTabFragment loading a sandbox
 * game-list web page. onInitView looks up the result container, then runs initParams, initToolBar
 * and initSearchResultFragment in that order. initParams must run first, because the toolbar title
 * and the child fragment's "keyword_parcelable" argument both come from mKeywordInfo. The
 * fragment's own arguments travel two ways: as query parameters on the page URL, and as keyword
 * and "is_use_pha" values in the child's bundle.
 */
package cn.brivovia.gamemanager.modules.sandboxsearch

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.keys2.BundleUtils2
import app.sandbox.SandboxUrls
import app.util.BundleBuilder2
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar
import cn.brivovia.gamemanager.gamemanagerapi.R
import cn.brivovia.gamemanager.modules.searchnew.fragment.SearchBrowserTabFragment
import cn.brivovia.modules.model.pojo.KeywordInfo
import cn.brivovia.library.network.impl.host.NGHost
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment

/**
 * 简单的搜索结果页
 */
class SimpleSearchFragment : BaseBizRootViewFragment() {

    private lateinit var mSearchResultFragment: FrameLayout

    private lateinit var mToolBar: ToolBar

    private var mKeyword = ""

    private var mFrom = ""

    private var mKeywordInfo = KeywordInfo()

    /**
     * Runs at construction, so the alpha fade animations are configured before the fragment is
     * shown; the third animation is passed as 0.
     */
    init {
        isUseAnim = true
        setCustomAnimations(
            R.anim.anim_fragment_alpha_in, R.anim.anim_fragment_alpha_out,
            0, R.anim.anim_fragment_alpha_out
        )
    }

    /**
     * 构造搜索结果页地址。
     */
    private fun buildUrl(params: Bundle?): String {
        // The base URL always carries fullscreen=true, and each argument key is appended after it
        // as a query parameter. For example, arguments keyword="rpg" and from="home" give
        // "<host>/sandbox/gameList?fullscreen=true&keyword=rpg&from=home". With null arguments
        // only the base URL is returned.
        val builder = Uri.parse(NGHost.H5_NEW_SERVICE.host + "/sandbox/gameList?fullscreen=true").buildUpon()
        params?.run {
            keySet()?.forEach {
                builder.appendQueryParameter(it, params.getString(it))
            }
        }
        return builder.toString()
    }

    private fun initParams() {
        // Missing keys fall back to an empty string, so mKeyword and mFrom are never null.
        mKeyword = BundleUtils2.getString(bundleArguments, "keyword", "")
        mFrom = BundleUtils2.getString(bundleArguments, "from", "")
        mKeywordInfo.refresh(mKeyword)
        mKeywordInfo.from = mFrom
    }

    private fun initSearchResultFragment() {
        // The page URL is rebuilt from the same arguments, so whatever reached this fragment also
        // reaches the web page.
        val bundle = BundleBuilder2()
            .putBoolean("is_use_pha", BundleUtils2.getBoolean(bundleArguments, "is_use_pha", false))
            .putString("url", buildUrl(bundleArguments))
            .putBoolean("fullscreen", true)
            .putParcelable("keyword_parcelable", mKeywordInfo)
            .create()
        val fragment: BaseFragment = SearchBrowserTabFragment()
        fragment.bundleArguments = bundle

        // replace drops any fragment already in fl_search_result, so running this again leaves
        // only one result fragment in the container.
        childFragmentManager.beginTransaction()
            .replace(cn.brivovia.gamemanager.modules.search.R.id.fl_search_result, fragment)
            .commit()
    }

    private fun initToolBar() {
        mToolBar = findViewById(cn.brivovia.gamemanager.modules.search.R.id.toolbar)
        //设置右侧工具栏按钮
        mToolBar.setRightIcon1Visible(false)
        mToolBar.setRightIcon2(cn.brivovia.gamemanager.modules.search.R.drawable.icon_mygame)
        // The title comes from mKeywordInfo after initParams has refreshed it, rather than from
        // mKeyword directly.
        mToolBar.setTitle(mKeywordInfo.keyword)
        mToolBar.setListener(object : ToolBar.ToolBarListenerAdapter() {
            override fun onBackClick() {
                popFragment()
            }

            // Opens the "my games" page in the unified container; "has_tolbar" is false, so that
            // page is shown without its own toolbar.
            override fun onRightIcon2Click() {
                PageRouterMapping.PAGE_UNIFIED_CONTAINER.jumpTo(
                    BundleBuilder2()
                        .putString("url", SandboxUrls.getMyGamesUrl())
                        .putBoolean("has_tolbar", false)
                        .putString("preload_tag", "myGames")
                        .create()
                )
            }
        })
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            cn.brivovia.gamemanager.modules.search.R.layout.fragment_simple_search_result,
            container, false
        )
    }

    override fun onInitView() {
        mSearchResultFragment = findViewById(cn.brivovia.gamemanager.modules.search.R.id.fl_search_result)

        initParams()
        initToolBar()
        initSearchResultFragment()
    }

}
