/*
 * Shows a horizontal strip of category menus above a paged game list, both backed by lists held in
 * CategoryViewModel, and lets the user pick a category from the strip or from a filter dialog. A
 * category change arrives as an "on_category_menu_change" notification, which carries a
 * CategoryOption. Handling it stores the option on the model, refreshes the list, marks the
 * selected menu and scrolls the strip to it. setupView wires the views first and starts loading
 * after, because the loading observer touches views that are assigned during that wiring.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.ui.list.TemplateViewModelFragment
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.dlg.CategoryOptionsDlg
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.CategoryViewModel
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationVo
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryOption
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.viewholder.CategoryNavigationViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.viewholder.DownloadRecExpandableViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.FindGameItemData

import framework.FrameworkFacade
import app.activity.Notification2 as Notification
import cn.brivovia.library.util.BundleUtils2 as BundleUtils
import track.metalog.MetaLogTracker
import track.metalog.SpmEventBuilder

/**
 * Holds no category state of its own; the selected option lives in model.categoryOption and the
 * selected id lives in CategoryNavigationViewHolder.
 */
class CategoryFragment : TemplateViewModelFragment<CategoryViewModel>() {

    /**
     * Non-null only while the filter dialog is showing; its dismiss listener clears it.
     */
    private var categoryOptionsDlg: CategoryOptionsDlg? = null

    private lateinit var topFirstCateMenu: View
    private lateinit var cateMenuRecyclerView: RecyclerView
    private lateinit var btnFilterPopupMenu: View
    private lateinit var filterPopupMenu: TextView
    private lateinit var cateMenuAdapter: RecyclerViewAdapter<CategoryNavigationVo>
    private lateinit var cateMenuRecyclerViewLy: LinearLayoutManager

    override fun getPageName(): String {
        return "fl"
    }

    override fun getLayoutId(): Int {
        return R.layout.findgame_category_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment instance, not just its view, and paired with the
        // unregister call in onDestroy.
        FrameworkFacade.getInstance().environment.registerNotification("on_category_menu_change", this)
    }

    override fun onDestroy() {
        super.onDestroy()
        FrameworkFacade.getInstance().environment.unregisterNotification(
            "on_category_menu_change", this
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onInitView() {
        super.onInitView()
    }

    /**
     * initData must run after initCateMenuRecyclerView and initCateMenuDlg, because its observer
     * uses topFirstCateMenu and btnFilterPopupMenu, which those methods assign.
     */
    override fun setupView() {
        super.setupView()
        initCateMenuRecyclerView()
        initDataRecyclerView()
        initCateMenuDlg()
        initData()
        statFilterExpose()
    }

    override fun setupStateView() {
        super.setupStateView()
        mNGStateView?.setLoadingSkeletonResId(R.drawable.loading_page_findgame)
    }

    private fun statFilterExpose() {
        SpmEventBuilder()
            .addSpmC("above_filter")
            .commitToWidgetExpose()
        SpmEventBuilder()
            .addSpmC("below_filter")
            .commitToWidgetExpose()
    }

    private fun initDataRecyclerView() {
        val factory = MultiTypeViewHolderFactory(FindGameItemTypeConverter)
        // The provider reads model.categoryOption each time it is called, so view holders of type
        // 905 see the option that is current at bind time, not the one from setup.
        factory.addTypeWithListenerAndLifeCycle(
            905,
            DownloadRecExpandableViewHolder.getLayoutId2(),
            DownloadRecExpandableViewHolder::class.java,
            object : DownloadRecExpandableViewHolder.CategoryOptionProvider {
                override fun getCategoryOption(): CategoryOption {
                    return model.categoryOption
                }
            },
            null
        )
        mAdapter = RecyclerViewAdapter<FindGameItemData>(
            requireContext(),
            model.adapterList,
            factory
        )

        mRecyclerView.adapter = mAdapter
        // The view model also gets a reference to the list view.
        model.setMainDataRecyclerView(mRecyclerView)
    }

    private fun initCateMenuDlg() {
        filterPopupMenu = findViewById<TextView>(R.id.filterPopup)
        filterPopupMenu.setOnClickListener {
            SpmEventBuilder()
                .addSpmC("above_filter")
                .commitToWidgetClick()
            openCategoryOptionsDlg()
        }

        btnFilterPopupMenu = findViewById<View>(R.id.btnFilterPopupMenu)
        btnFilterPopupMenu.setOnClickListener {
            SpmEventBuilder()
                .addSpmC("below_filter")
                .commitToWidgetClick()
            openCategoryOptionsDlg()
        }
        MetaLogTracker.getInstance().createCustomTracker(filterPopupMenu, "above_filter")
        MetaLogTracker.getInstance().createCustomTracker(btnFilterPopupMenu, "below_filter")
    }


    private fun initCateMenuRecyclerView() {
        topFirstCateMenu = findViewById<View>(R.id.topFirstCateMenu)
        cateMenuRecyclerView = findViewById<RecyclerView>(R.id.cateMenuRecyclerView)
        val factory = MultiTypeViewHolderFactory(CategoryNavigationTypeConverter)
        // Every navigation item resolves through CategoryNavigationTypeConverter, and type 0 is
        // the only one registered here.
        factory.addTypeWithLifeCycle(
            0,
            CategoryNavigationViewHolder.getLayoutId(),
            CategoryNavigationViewHolder::class.java,
            null
        )

        cateMenuAdapter = RecyclerViewAdapter<CategoryNavigationVo>(
            requireContext(),
            model.categoryMenuList,
            factory
        )

        cateMenuRecyclerViewLy = LinearLayoutManager(context)
        cateMenuRecyclerViewLy.setOrientation(LinearLayoutManager.HORIZONTAL)
        cateMenuRecyclerView.layoutManager = cateMenuRecyclerViewLy
        // Turns off item animations, so rebinding the strip after a selection change happens
        // without animation.
        cateMenuRecyclerView.itemAnimator = null
        cateMenuRecyclerView.adapter = cateMenuAdapter
    }

    override fun hasPtr(): Boolean {
        return false
    }

    override fun hasLoadMore(): Boolean {
        return true
    }

    private fun initData() {
        model.requestCategoryInfo()
        // Reveals the strip and the lower filter button only once a non-empty menu list arrives;
        // an empty or null list leaves their visibility unchanged.
        model.allCategoryMenuLiveData.observe(this, Observer { cateMenuList ->
            if (cateMenuList?.isNotEmpty() == true) {
                topFirstCateMenu.setVisible()
                btnFilterPopupMenu.setVisible()
            }
        })

    }

    /**
     * Does nothing while a dialog is already open. If the menu data is still null or empty, no
     * dialog is built, and the safe calls that follow are all skipped.
     */
    private fun openCategoryOptionsDlg() {
        if (categoryOptionsDlg == null) {
            //再次检查保证有数据
            if (model.allCategoryMenuLiveData.value?.isNotEmpty() == true) {
                categoryOptionsDlg = CategoryOptionsDlg(
                    requireContext(),
                    model.allCategoryMenuLiveData.value!!
                )
                // Clearing the reference on dismiss means the next click builds a fresh dialog
                // from the latest menu data.
                categoryOptionsDlg?.setOnDismissListener {
                    categoryOptionsDlg = null
                }
            }
            categoryOptionsDlg?.setOption(model.categoryOption)
            categoryOptionsDlg?.bindOptionLiveData(model.categoryOptionLiveData)
            categoryOptionsDlg?.show()
        }
    }


    /**
     * Keeps the current category option, whereas firstLoadData resets it to a default
     * CategoryOption first.
     */
    override fun retry() {
        mPageMonitor?.restart()
        model.refresh(false)
    }

    override fun firstLoadData() {
        mPageMonitor?.restart()
        model.categoryOption = CategoryOption()
        model.refresh(false)
    }

    /**
     * Uses the last menu whose cateId matches; if none matches, it scrolls to position 0.
     */
    private fun scrollRecycleViewItem(categoryOption: CategoryOption) {
        var scrollTarget = 0;
        for (i in cateMenuAdapter.dataList.withIndex()) {
            if (i.value.cateId == categoryOption.cateId) {
                scrollTarget = i.index
            }
        }

        cateMenuRecyclerView.smoothScrollToPosition(scrollTarget)
        // Adjust the horizontal offset shortly after the scroll to the selected category
        cateMenuRecyclerView.postDelayed({
            var firstVisibleItemPosition = cateMenuRecyclerViewLy.findFirstVisibleItemPosition()
            var lastVisibleItemPosition = cateMenuRecyclerViewLy.findLastVisibleItemPosition()
            var firstStrIndex = cateMenuRecyclerView.getChildAt(scrollTarget - firstVisibleItemPosition)?.left ?: 0;
            var lastStrIndex = cateMenuRecyclerView.getChildAt(lastVisibleItemPosition - scrollTarget)?.left ?: 0

            cateMenuRecyclerView.smoothScrollBy((firstStrIndex - lastStrIndex) / 2, 0)
        }, 40)
    }

    override fun onNotify(notification: Notification?) {
        when (notification?.name) {
            "on_category_menu_change" -> {
                val categoryOption =
                    BundleUtils.getParcelable<CategoryOption>(notification.data, "data")

                categoryOption?.let {
                    mPageMonitor?.restart()
                    val notifyFrom = BundleUtils.getString(notification.data, "from")
                    model.categoryOption = categoryOption
                    model.refresh(false)
                    // The selected id is set statically on the view holder class, so every
                    // navigation holder highlights against it after notifyDataSetChanged.
                    CategoryNavigationViewHolder.setCurSelectedCateId(it.cateId)
                    cateMenuAdapter.notifyDataSetChanged()
                    if ("dlg" == notifyFrom) {
                        // Only changes made in the dialog may pick a category that the strip
                        // lacks, so only then is the strip checked and possibly extended.
                        syncTopCateMenus(categoryOption)
                    }
                    scrollRecycleViewItem(categoryOption)

                    // Keeps an open dialog in step when the change came from the strip.
                    categoryOptionsDlg?.setOption(model.categoryOption)
                }
            }
        }
    }

    /**
     * Scrolls to the first menu with the same cateId. If none exists, it appends a
     * CategoryNavigationVo built from the option, with the two middle fields set to 0, and scrolls
     * to the new last position.
     */
    private fun syncTopCateMenus(categoryOption: CategoryOption) {
        var findIndex = -1
        for (i in cateMenuAdapter.dataList.withIndex()) {
            val categoryOptionFromUi = i.value
            if (categoryOptionFromUi.cateId == categoryOption.cateId) {
                findIndex = i.index;
                break
            }
        }
        if (findIndex >= 0) {
            cateMenuRecyclerView.smoothScrollToPosition(findIndex)
        } else {

            val categoryOptionFromUi = CategoryNavigationVo(
                categoryOption.cateId,
                categoryOption.cateName,
                0, 0,
                categoryOption.scenarioId,
                categoryOption.recId,
            )
            cateMenuAdapter.add(categoryOptionFromUi)
            cateMenuRecyclerView.smoothScrollToPosition(cateMenuAdapter.count - 1)
        }

    }

    override fun createModel(): CategoryViewModel {
        return createFragmentViewModel(CategoryViewModel::class.java)
    }
}
