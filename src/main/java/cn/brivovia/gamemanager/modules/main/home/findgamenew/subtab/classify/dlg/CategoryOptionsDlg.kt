/*
 * Shows a slide-up dialog for picking a game category, a subcategory, a sort order and two toggle
 * filters, all held in one mutable CategoryOption. Two four-column grids list the parent
 * categories and the subcategories of the chosen parent; each starts collapsed behind an "expand"
 * cell until the user taps it. Clicks edit the option in place and call the update methods to
 * redraw grids and button styles. A bound LiveData can replace the option from outside. Only the
 * confirm button broadcasts the result, as an app notification. Exposure and click events go to
 * the SPM tracker under "below_filter".
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.dlg

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.activity.FrameworkManager
import app.activity.Notification2

import cn.gardero.hradapter.RecyclerViewAdapter
import cn.gardero.hradapter.model.AdapterList
import cn.gardero.hradapter.viewholder.ItemViewHolder
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory
import cn.brivovia.gamemanager.business.common.util.setGone
import cn.brivovia.gamemanager.business.common.util.setVisible
import cn.brivovia.gamemanager.modules.main.R
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryNavigationVo
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.CategoryOption
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.model.pojo.SecondCategoryNavigationDTO
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.viewholder.CategoryOptionExpandViewHolder
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.viewholder.CategoryOptionViewHolder
import cn.brivovia.library.uikit.generic.divider.GridSimpleSpacingItemDecoration

import com.r2.diablo.arch.component.navigation.BundleBuilder

import dialog2.SlideUpDialog

import observable.DataList

import track.metalog.SpmEventBuilder

import ui.list.callback.ItemClickListener

import ui2.DensityUtils

/**
 * The dialog handles its own button clicks through View.OnClickListener, so onClick tells the
 * buttons apart by view id.
 */
class CategoryOptionsDlg : SlideUpDialog, View.OnClickListener {

    // 项配置
    private val spanCount: Int = 4
    /**
     * Both limits count grid cells, expand cell included. With spanCount 4, 12 cells make three
     * full rows and 8 make two.
     */
    private val firstCollapsedLimit: Int = 12
    private val secondCollapsedLimit: Int = 8

    // 两级分类数据
    private var navigationData: List<CategoryNavigationDTO>? = null

    // 展开/收起状态
    private var expandedFirst = false
    /**
     * These flags are set to true only when an expand cell is tapped. Nothing shown sets them
     * back, so a grid stays expanded even after reset.
     */
    private var expandedSecond = false

    // RecyclerView 数据集
    private val firstList = AdapterList<CategoryNavigationVo>()
    /**
     * These lists back the two adapters. setAll swaps their contents when the grids are rebuilt,
     * and notifyChanged only rebinds the existing cells so the selection highlight is drawn again.
     */
    private val secondList = AdapterList<CategoryNavigationVo>()

    // 当前选择
    private var selectedOption: CategoryOption = CategoryOption()
    /**
     * The observer is created once and kept, so it can be removed from the old LiveData when
     * another is bound and re-added in onStart.
     */
    private var optionLiveData: MutableLiveData<CategoryOption>? = null
    private var optionObserver: Observer<CategoryOption>? = null

    // Views
    private lateinit var closeView: View
    private lateinit var firstRecyclerView: RecyclerView
    private lateinit var secondRecyclerView: RecyclerView
    private lateinit var labelView: TextView
    private lateinit var sortDefaultView: TextView
    private lateinit var sortNewView: TextView
    private lateinit var filterNewView: TextView
    private lateinit var filterScoreView: TextView
    private lateinit var resetView: TextView
    private lateinit var confirmView: TextView

    /**
     * Sends one exposure event for a single control, using the same "below_filter" block that
     * reportClick uses.
     */
    private fun reportExpose(spmD: String) {
        SpmEventBuilder()
            .addSpmC("below_filter")
            .addSpmD(spmD)
            .commitToWidgetExpose()
    }

    // 提供初始化数据
    constructor(context: Context, data: List<CategoryNavigationDTO>) : this(context) {
        // The context constructor runs first, so all views are already found before the data is
        // stored; the data is only read later by refreshViews.
        this.navigationData = data
    }

    /**
     * Inflates the layout and resolves every lateinit view here. Any later call that touches the
     * views, such as setOption, depends on this having run.
     */
    constructor(context: Context) : super(context) {
        // A translucent black mask dims the screen behind the dialog.
        setMaskBackgroundColor(Color.parseColor("#4D000000"))
        setContentView(R.layout.dlg_find_game_category_options)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        closeView = findViewById(R.id.ivClose)
        firstRecyclerView = findViewById(R.id.recyclerView1)
        secondRecyclerView = findViewById(R.id.recyclerView2)
        labelView = findViewById(R.id.tvLabel)
        sortDefaultView = findViewById(R.id.tvSortDefault)
        sortNewView = findViewById(R.id.tvSortNew)
        filterNewView = findViewById(R.id.tvFilterNew)
        filterScoreView = findViewById(R.id.tvFilterScore)
        resetView = findViewById(R.id.tvReset)
        confirmView = findViewById(R.id.tvConfirm)


        // Every button shares this dialog as its listener; onClick dispatches on the view id.
        closeView.setOnClickListener(this)
        sortDefaultView.setOnClickListener(this)
        sortNewView.setOnClickListener(this)
        filterNewView.setOnClickListener(this)
        filterScoreView.setOnClickListener(this)
        resetView.setOnClickListener(this)
        confirmView.setOnClickListener(this)
    }

    /**
     * The adapters must be attached before refreshViews fills the lists, so that the first setAll
     * has a grid to draw into.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRecyclerView1()
        initRecyclerView2()
        setupData()
        refreshViews()
    }

    /**
     * Re-registers the observer while the dialog is visible. This pairs with its removal in
     * onStop, so no updates arrive while the dialog is stopped.
     */
    override fun onStart() {
        super.onStart()
        optionObserver?.let { optionLiveData?.observeForever(it) }
    }

    /**
     * The observer is removed before super.onStop runs.
     */
    override fun onStop() {
        optionObserver?.let { optionLiveData?.removeObserver(it) }
        super.onStop()
    }

    /**
     * A null argument is ignored and keeps the current option. Otherwise the given object becomes
     * the one that later clicks edit directly, every view is restyled, and an exposure is sent for
     * each sort and filter button.
     */
    fun setOption(data: CategoryOption?) {
        if (data != null) {
            this.selectedOption = data
            refreshViews()
            reportExposeAll()
        }
    }

    /**
     * Switching to another LiveData first detaches the observer from the old one, so one observer
     * is never attached to two sources. A null argument changes nothing.
     */
    fun bindOptionLiveData(liveData: MutableLiveData<CategoryOption>?) {
        if (liveData != null) {
            optionObserver?.let { optionLiveData?.removeObserver(it) }
            optionLiveData = liveData
            refreshViews()
            // 注册监听
            if (optionObserver == null) {
                optionObserver = object : Observer<CategoryOption> {
                    override fun onChanged(data: CategoryOption?) {
                        // The observer reads the current value of the bound LiveData, not the
                        // callback argument. A null value keeps the previous option but still
                        // redraws.
                        if (optionLiveData?.value != null) {
                            selectedOption = optionLiveData!!.value!!
                        }
                        refreshViews()
                    }
                }
            }
            // This registers right away, without waiting for onStart. onStart registers the same
            // observer object again.
            optionLiveData?.observeForever(optionObserver!!)
        }
    }

    private fun setupData() {
    }

    /**
     * Maps parent categories to grid items. With a positive maxItem it keeps only maxItem − 1
     * entries, leaving room for the expand cell. For example, 20 categories with limit 12 give
     * subList(0, 11): 11 items plus one expand cell make 12 cells.
     */
    private fun toVoList(list: List<CategoryNavigationDTO>, maxItem: Int = -1): List<CategoryNavigationVo> {
        if (maxItem > 0) {
            // The callers pass a limit only when the list is longer than it. An empty list with a
            // positive limit would ask for subList(0, -1).
            return list.subList(0, (list.size.coerceAtMost(maxItem) - 1)).map { dto ->
                CategoryNavigationVo(dto.cateId, dto.cateName, 0, 0, dto.scenarioId, dto.recId)
            }
        }
        return list.map { dto ->
            CategoryNavigationVo(dto.cateId, dto.cateName, 0, 0, dto.scenarioId, dto.recId)
        }
    }

    /**
     * Same as toVoList but for subcategories. The third constructor argument is 1 here instead of
     * 0. For example, 10 subcategories with limit 8 give 7 items, and the caller appends one
     * expand cell.
     */
    private fun toSecondVoList(list: List<SecondCategoryNavigationDTO>, maxItem: Int = -1): List<CategoryNavigationVo> {
        if (maxItem > 0) {
            return list.subList(0, (list.size.coerceAtMost(maxItem) - 1)).map { dto ->
                CategoryNavigationVo(
                    dto.secondCateId,
                    dto.secondCateName,
                    1,
                    0
                )
            }
        }
        return list.map { dto ->
            CategoryNavigationVo(dto.secondCateId, dto.secondCateName, 1, 0)
        }
    }


    /**
     * Nothing is rebuilt when there is no navigation data, so the grid keeps whatever it held
     * before.
     */
    private fun updateFirstList() {
        if (navigationData.isNullOrEmpty()) return
        val list = navigationData!!
        val total = list.size
        val voList: List<CategoryNavigationVo>
        // The grid is collapsed only when there are more categories than the limit. Exactly 12
        // categories are all shown with no expand cell.
        if (!expandedFirst && total > firstCollapsedLimit) {
            voList = toVoList(
                list,
                firstCollapsedLimit
            ) + CategoryNavigationVo(null, null, 0, viewType = 1)
            firstList.setAll(voList)
        } else {
            voList = toVoList(list)
            firstList.setAll(voList)
        }
    }

    /**
     * Rebuilds the subcategory grid for the currently selected parent, using the same collapse
     * rule as the first grid with the smaller limit of 8.
     */
    private fun updateSecondList() {
        if (navigationData.isNullOrEmpty()) return
        val secondCategories = findSecondCategories(selectedOption.cateId)
        // A parent with no subcategories, no selected parent, or an id that matches nothing hides
        // both the label and the second grid.
        if (secondCategories.isNullOrEmpty()) {
            setGone(labelView)
            setGone(secondRecyclerView)
            return
        }
        val total = secondCategories.size
        val list: List<CategoryNavigationVo>
        if (!expandedSecond) {
            if (total > secondCollapsedLimit) {
                list =
                    toSecondVoList(
                        secondCategories,
                        secondCollapsedLimit
                    ) + CategoryNavigationVo(null, null, 1, viewType = 1)
            } else {
                list = toSecondVoList(secondCategories)
            }
        } else {
            list = toSecondVoList(secondCategories)
        }
        setVisible(labelView)
        setVisible(secondRecyclerView)
        secondList.setAll(list)
    }

    /**
     * Returns the subcategory list of the first parent whose cateId equals the given id. It
     * returns null when nothing matches, including when there is no data.
     */
    private fun findSecondCategories(cateId: String?): List<SecondCategoryNavigationDTO>? {
        navigationData?.forEach { dto ->
            if (dto.cateId == cateId) return dto.secondCategoryList
        }
        return null
    }

    /**
     * Builds the parent-category grid: one click listener shared by the normal and expand cell
     * types, an adapter that highlights the selected parent, and exposure tracking as cells
     * attach.
     */
    private fun initRecyclerView1() {
        val itemClickListener = object : ItemClickListener<CategoryNavigationVo> {
            override fun onItemClick(
                view: View,
                dataList: DataList<Any>,
                position: Int,
                ojb: CategoryNavigationVo?
            ) {
                ojb?.let { item ->
                    // 展开更多
                    if (item.viewType == 1) {
                        // Expanding calls refreshViews, which rebuilds both grids and all styles,
                        // not just this one.
                        expandedFirst = true
                        refreshViews()
                    } else if (selectedOption.cateId != item.cateId) {
                        selectedOption.cateId = item.cateId
                        selectedOption.cateName = item.cateName
                        selectedOption.scenarioId = item.scenarioId
                        selectedOption.recId = item.recId
                        selectedOption.secondCateId = null
                        selectedOption.secondCateName = null
                        // notifyChanged rebinds the cells so onBindViewHolder moves the highlight.
                        // updateSecondList then swaps in the new parent's subcategories.
                        firstList.notifyChanged()
                        updateSecondList()

                        SpmEventBuilder()
                            .addSpmC("below_filter")
                            .addSpmD("card_list")
                            .add("position", position + 1)
                            .add("card_id", item.cateId)
                            .add("card_name", item.cateName)
                            .add("recid", item.recId)
                            .add("scene_id", item.scenarioId)
                            .commitToWidgetClick()
                    }
                }
            }
        }

        // View type 0 is a normal category cell and 1 is the expand cell. The resolver reads the
        // type from each item's viewType field.
        val factory = MultiTypeViewHolderFactory(NavViewTypeResolver)
        factory.addTypeWithListener(
            0, CategoryOptionViewHolder.getLayoutId(),
            CategoryOptionViewHolder::class.java,
            itemClickListener
        )

        factory.addTypeWithListener(
            1, CategoryOptionExpandViewHolder.getLayoutId(),
            CategoryOptionExpandViewHolder::class.java,
            itemClickListener
        )

        val adapter = object : RecyclerViewAdapter<CategoryNavigationVo>(
            context, firstList, factory
        ) {
            override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
                super.onBindViewHolder(holder, position)
                val item = holder.getItemData<CategoryNavigationVo>()
                if (holder.itemViewType == 0) {
                    // The highlight is recomputed on every bind by comparing ids, so only the cell
                    // matching selectedOption.cateId is drawn as selected.
                    if (selectedOption.cateId == item.cateId) {
                        (holder as? CategoryOptionViewHolder)?.setItemSelected()
                    } else {
                        (holder as? CategoryOptionViewHolder)?.setItemUnselected()
                    }
                }
            }

            override fun onViewAttachedToWindow(holder: ItemViewHolder<*>) {
                super.onViewAttachedToWindow(holder)
                val item = holder.getItemData<CategoryNavigationVo?>()
                val viewType = holder.itemViewType
                // An exposure is logged each time a category cell attaches to the window, so
                // scrolling or rebinding can report the same cell again. Positions are reported
                // starting at 1; expand cells are not reported.
                if (viewType == 0) {
                    SpmEventBuilder()
                        .addSpmC("below_filter")
                        .addSpmD("card_list")
                        .add("position", holder.itemPosition + 1)
                        .add("card_id", item?.cateId)
                        .add("card_name", item?.cateName)
                        .add("recid", item?.recId)
                        .add("scene_id", item?.scenarioId)
                        .commitToWidgetExpose()
                }
            }
        }
        val layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        firstRecyclerView.setLayoutManager(layoutManager)
        // Without an item animator, setAll and notifyChanged redraw the grid with no change
        // animations.
        firstRecyclerView.setItemAnimator(null)
        firstRecyclerView.addItemDecoration(
            GridSimpleSpacingItemDecoration(
                spanCount,
                DensityUtils.dpToPx(this.context, 12f)
            )
        )
        firstRecyclerView.setAdapter(adapter)
    }

    /**
     * Mirrors initRecyclerView2's sibling for subcategories. Selection here touches only the
     * second-level fields of the option.
     */
    private fun initRecyclerView2() {
        val itemClickListener = object : ItemClickListener<CategoryNavigationVo> {
            override fun onItemClick(
                view: View,
                dataList: DataList<Any>,
                position: Int,
                ojb: CategoryNavigationVo?
            ) {
                ojb?.let { item ->
                    if (item.viewType == 1) {
                        expandedSecond = true
                        refreshViews()
                    } else if (selectedOption.secondCateId != item.cateId) {
                        selectedOption.secondCateId = item.cateId
                        selectedOption.secondCateName = item.cateName
                        secondList.notifyChanged()

                        // The parent's id, name, recId and scenario id come from selectedOption,
                        // so the event ties the subcategory to its current parent.
                        SpmEventBuilder()
                            .addSpmC("below_filter")
                            .addSpmD("item_list")
                            .add("position", position + 1)
                            .add("card_id", selectedOption.cateId)
                            .add("card_name", selectedOption.cateName)
                            .add("item_id", item.cateId)
                            .add("item_name", item.cateName)
                            .add("recid", selectedOption.recId)
                            .add("scene_id", selectedOption.scenarioId)
                            .commitToWidgetClick()
                    }
                }
            }
        }

        val factory = MultiTypeViewHolderFactory(SecondNavViewTypeResolver)
        factory.addTypeWithListener(
            0, CategoryOptionViewHolder.getLayoutId(),
            CategoryOptionViewHolder::class.java,
            itemClickListener
        )

        factory.addTypeWithListener(
            1, CategoryOptionExpandViewHolder.getLayoutId(),
            CategoryOptionExpandViewHolder::class.java,
            itemClickListener
        )

        val adapter = object : RecyclerViewAdapter<CategoryNavigationVo>(
            context, secondList, factory
        ) {
            override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
                super.onBindViewHolder(holder, position)
                val item = holder.getItemData<CategoryNavigationVo>()
                val viewType = holder.itemViewType
                if (viewType == 0) {
                    if (selectedOption.secondCateId == item.cateId) {
                        (holder as? CategoryOptionViewHolder)?.setItemSelected()
                    } else {
                        (holder as? CategoryOptionViewHolder)?.setItemUnselected()
                    }
                }
            }

            override fun onViewAttachedToWindow(holder: ItemViewHolder<*>) {
                super.onViewAttachedToWindow(holder)
                val item = holder.getItemData<CategoryNavigationVo?>()
                val viewType = holder.itemViewType
                if (viewType == 0) {
                    SpmEventBuilder()
                        .addSpmC("below_filter")
                        .addSpmD("item_list")
                        .add("position", holder.itemPosition + 1)
                        .add("card_id", selectedOption.cateId)
                        .add("card_name", selectedOption.cateName)
                        .add("item_id", item?.cateId)
                        .add("item_name", item?.cateName)
                        .add("recid", selectedOption.recId)
                        .add("scene_id", selectedOption.scenarioId)
                        .commitToWidgetExpose()
                }
            }
        }
        val layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        secondRecyclerView.setLayoutManager(layoutManager)
        secondRecyclerView.setItemAnimator(null)
        secondRecyclerView.addItemDecoration(
            GridSimpleSpacingItemDecoration(
                spanCount,
                DensityUtils.dpToPx(this.context, 12f)
            )
        )
        secondRecyclerView.setAdapter(adapter)
    }


    /**
     * Both resolvers return the item's own viewType, so the two factories map types the same way.
     */
    private object NavViewTypeResolver : MultiTypeViewHolderFactory.ViewTypeResolver<CategoryNavigationVo> {
        override fun convert(list: List<CategoryNavigationVo>, i: Int): Int {
            return list.get(i).viewType
        }
    }

    private object SecondNavViewTypeResolver : MultiTypeViewHolderFactory.ViewTypeResolver<CategoryNavigationVo> {
        override fun convert(list: List<CategoryNavigationVo>, i: Int): Int {
            return list.get(i).viewType
        }
    }

    /**
     * Publishes the current option together with a "dlg" source tag as an app-wide notification.
     * Receivers get the option as a Parcelable in the bundle.
     */
    private fun notifyCategoryMenuChange() {
        val env = FrameworkManager.getInstance().environment
        env.sendNotification(
            Notification2.create(
                "on_category_menu_change",
                BundleBuilder()
                    .putParcelable("data", selectedOption)
                    .putString("from", "dlg")
                    .create()
            )
        )
    }

    /**
     * Edits to the option take effect in this dialog only until confirm. Closing dismisses without
     * sending anything.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                dismiss()
                reportClick("close")
            }

            R.id.tvSortDefault -> {
                // Tapping the sort order that is already active neither restyles nor reports.
                if (selectedOption.orderBy != "default") {
                    selectedOption.orderBy = "default"
                    updateSortStyles()
                    reportClick("sort_filter_mr")
                }
            }

            R.id.tvSortNew -> {
                if (selectedOption.orderBy != "-c_time") {
                    selectedOption.orderBy = "-c_time"
                    updateSortStyles()
                    reportClick("sort_filter_zx")
                }
            }

            R.id.tvFilterNew -> {
                // Toggles between "ALL" and "1". Any other stored value becomes "ALL" on the first
                // tap.
                if (selectedOption.isNewGame == "ALL") {
                    selectedOption.isNewGame = "1"
                } else {
                    selectedOption.isNewGame = "ALL"
                }
                updateHotFilterStyles()
                reportClick("xy")
            }

            R.id.tvFilterScore -> {
                if (selectedOption.isHighScore == "ALL") {
                    selectedOption.isHighScore = "1"
                } else {
                    selectedOption.isHighScore = "ALL"
                }
                updateHotFilterStyles()
                reportClick("pf")
            }

            // Replaces the option with a fresh default and redraws everything. The bound LiveData
            // is not updated, and the expand flags stay as they are.
            R.id.tvReset -> {
                selectedOption = CategoryOption()
                refreshViews()
                reportClick("cz")
            }

            // This is the only path that sends the option out; the notification is sent before the
            // dialog closes.
            R.id.tvConfirm -> {
                notifyCategoryMenuChange()
                dismiss()
                reportClick("qd")
            }
        }
    }

    private fun updateSortStyles() {
        // Any orderBy other than "default", including a null or unknown value, highlights the
        // newest-first button.
        if ("default" == (selectedOption.orderBy)) {
            setSelectedStyle(sortDefaultView)
            setUnselectedStyle(sortNewView)
        } else {
            setSelectedStyle(sortNewView)
            setUnselectedStyle(sortDefaultView)
        }
    }

    private fun updateHotFilterStyles() {
        // Each filter is shown as selected only when its value is exactly "1". The two filters are
        // styled independently.
        if ("1" == (selectedOption.isNewGame)) {
            setSelectedStyle(filterNewView, true)
        } else {
            setUnselectedStyle(filterNewView, true)
        }
        if ("1" == (selectedOption.isHighScore)) {
            setSelectedStyle(filterScoreView, true)
        } else {
            setUnselectedStyle(filterScoreView, true)
        }
    }

    /**
     * Recomputes every part of the dialog from selectedOption. It is called after any change that
     * is not a single local toggle.
     */
    private fun refreshViews() {
        updateFirstList()
        updateSecondList()
        updateSortStyles()
        updateHotFilterStyles()
    }

    /**
     * Reports one exposure for each sort, filter, reset and confirm button, using the same spmD
     * codes that onClick reports for clicks.
     */
    private fun reportExposeAll() {
        reportExpose("sort_filter_mr")
        reportExpose("sort_filter_zx")
        reportExpose("xy")
        reportExpose("pf")
        reportExpose("cz")
        reportExpose("qd")
    }

    /**
     * The toggle filters use a stroked background and the sort buttons a filled one; both get bold
     * orange text when selected.
     */
    private fun setSelectedStyle(tv: TextView, isHotFilterItem: Boolean = false) {
        tv.setTypeface(Typeface.DEFAULT_BOLD)
        tv.getResources()?.let {
            tv.setTextColor(it.getColor(R.color.color_main_orange))
        }
        if (isHotFilterItem) {
            tv.setBackgroundResource(R.drawable.bg_tab_open_test_new_stroke_selected)
        } else {
            tv.setBackgroundResource(R.drawable.bg_tab_open_test_new_selected)
        }
    }

    /**
     * The reverse of setSelectedStyle: grey normal-weight text and the matching unselected
     * background.
     */
    private fun setUnselectedStyle(tv: TextView, isHotFilterItem: Boolean = false) {
        tv.getResources()?.let {
            tv.setTextColor(it.getColor(R.color.color_main_grey_1))
        }
        tv.setTypeface(Typeface.DEFAULT)
        if (isHotFilterItem) {
            tv.setBackgroundResource(R.drawable.bg_tab_open_test_new_stroke_unselected)
        } else {
            tv.setBackgroundResource(R.drawable.bg_tab_open_test_new_unselected)
        }
    }

    private fun clearData() {
    }

    /**
     * Sends a click event for a button under the shared "below_filter" block, using the code that
     * onClick passes for that button.
     */
    private fun reportClick(spmD: String) {
        SpmEventBuilder()
            .addSpmC("below_filter")
            .addSpmD(spmD)
            .commitToWidgetClick()
    }
}
