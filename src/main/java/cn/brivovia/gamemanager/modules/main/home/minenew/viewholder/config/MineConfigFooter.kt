/*
 * Renders a footer strip with a divider and two text entries, inflated into itself when
 * constructed. Construction runs initViews, which finds the three child views, gives each text
 * entry a navigation handler and registers a tracker on each. Callers can toggle the divider
 * afterwards. getCachedView offers an id-keyed lookup, memoised in a lazily created map that
 * clearViewCache empties.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewholder.config

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.modules.main.R
import track.metalog.MetaLogTracker
import java.util.HashMap

class MineConfigFooter : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
        super(context, attributeSet, defStyleAttr)

    /**
     * Runs before the viewCache initializer below, because Kotlin applies init blocks and property
     * initializers in declaration order; a getCachedView call made from here would have its map
     * reset to null afterwards.
     */
    init {
        initViews()
    }

    /**
     * 分割线
     */
    private lateinit var mLine: View

    /**
     * 设置
     */
    private lateinit var mSettingTextView: TextView

    /**
     * 帮助中心
     */
    private lateinit var mHelpTextView: TextView

    /**
     * 创建子View
     */
    private fun initViews() {
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // this view's own children.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_mine_footer, this, true)
        mLine = view.findViewById(R.id.view_line)
        mSettingTextView = view.findViewById(R.id.tv_setting)
        mHelpTextView = view.findViewById(R.id.tv_help)

        bindClickListeners()
        bindExposureTracking()
    }

    /**
     * 点击事件
     */
    private fun bindClickListeners() {
        mSettingTextView.setOnClickListener { PageRouterMapping.SETTING.jumpTo() }
        mHelpTextView.setOnClickListener { PageRouterMapping.HELP.jumpTo() }
    }

    /**
     * 曝光埋点
     */
    private fun bindExposureTracking() {
        MetaLogTracker.getInstance().createClickTracker(mSettingTextView, "setting")
        MetaLogTracker.getInstance().createClickTracker(mHelpTextView, "helpCenter")
    }

    /**
     * 分割线的显示和隐藏
     */
    fun setLineVisibility(visibility: Int) {
        mLine.visibility = visibility
    }

    /**
     * 提供 ViewCache 的清除功能
     */
    fun clearViewCache() {
        // This only empties the map, so the next getCachedView call looks each id up again.
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * 根据资源id, 从 ViewCache 进行 findViewById
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

}
