/*
 * A tooltip that points at one tab of a TabLayout. bindPopup records the tab and registers a
 * selection listener, and initTabWidth then reads the tab geometry on a later UI pass.
 * changeLocation and changeBias move a guideline to the tab's horizontal share of the visible
 * strip, and the popup hides near the edges, off screen or while its tab is selected. Position is
 * recomputed after binding and whenever checkVisible runs, whether from the listener or from
 * outside. close removes the popup from its parent and drops all binding state.
 */
package cn.gallarel.scene.gamezone.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import cn.gallarel.scene.gamezone.R
import com.google.android.material.tabs.TabLayout

/**
 * 用tabLayout 构建的一个tooltip
 * 可用作tab锚点提示
 * 属性 1.需要指定锚点的位置 2.需要指定锚点对应的tabLayout 3.需要设置要展示的文字
 */
class TabAnchorPopup : ConstraintLayout {

    /**
     * A value of -1 means unbound; popup clicks are ignored while it is negative, and close resets
     * it.
     */
    private var mBindPosition: Int =-1
    private var mTabLayout: TabLayout? = null
    /**
     * A snapshot of the inflated constraints that changeBias edits and reapplies.
     */
    private var mSet: ConstraintSet? = null
    private var mTextView: TextView? = null
    private var mTvMock:TextView? = null
    private var mTvMockLeft:TextView? = null
    private var mTvMockRight:TextView? = null
    private var mBtnClose:View? = null
    private var mFlPopup:View? = null
    private var mTabView: View?= null
    private var mListener:TabAnchorListener? = null
    /**
     * The tab's x inside the TabLayout's scrolling content. Zero or less makes changeLocation read
     * the geometry again.
     */
    private var mTabX = 0f


    /**
     * 锚定tab的中心点
     */
    private var mTabCenterX = 0f
    /**
     * The visible width of the TabLayout, used as the denominator of the bias.
     */
    private var mTabLayoutWidth = 0f
    private var mTabSelectedListener: TabLayout.OnTabSelectedListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_game_zone_tab_anchor_popup, this, true)
        initPopup()
    }

    /**
     * mTabLayout is dereferenced with !!, so this may only run after bindPopup has set it.
     */
    private fun initListener(){
        // Each bindPopup call replaces the previous selection listener.
        mTabLayout!!.apply {
            mTabSelectedListener = object: TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab) {
                    //如果点击到的是当前锚定的tab 则隐藏 如果处于Tab可显示范围内 则显示
                    checkVisible()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

            }
            addOnTabSelectedListener(mTabSelectedListener!!)
        }
    }

    /**
     * Only the tab's left edge is tested. With scrollX 200 and width 1000, x 300 counts as on
     * screen but x 150 does not, even if part of that tab shows.
     */
    private fun isTabInScreen(scrollX:Float): Boolean {
        if (mTabX >= scrollX && mTabX <= scrollX + mTabLayoutWidth) {
            return true
        }
        return false
    }

    private fun initPopup() {
        // The popup starts hidden and is shown only by changeBias or checkVisible.
        visibility = GONE
        mSet = ConstraintSet()
        mSet?.clone(this);
        mTextView = findViewById(R.id.tv_text)
        mTvMock = findViewById(R.id.tv_text_mock)
        mTvMockLeft = findViewById(R.id.tv_text_mock_left)
        mTvMockRight = findViewById(R.id.tv_text_mock_right)
        mBtnClose = findViewById(R.id.btn_close)
        mFlPopup = findViewById(R.id.fl_popup)
        mBtnClose?.setOnClickListener(object:OnClickListener{
            override fun onClick(view: View?) {
                close()
                mListener?.onCloseClick()
            }

        })
        mFlPopup?.setOnClickListener(object:OnClickListener{
            override fun onClick(view: View?) {
                // After close, mTabLayout is null and the position is -1, so clicks do nothing.
                if (mTabLayout != null && mBindPosition >= 0) {
                    mTabLayout?.selectTab(mTabLayout?.getTabAt(mBindPosition))
                    // close casts parent to ViewGroup, so it is called only while attached.
                    if (parent != null) {
                        close()
                    }
                    mListener?.onPopupClick()
                }
            }

        })
    }

    /**
     * Geometry is read again whenever a cached value is not positive, for example when the layout
     * was unmeasured at bind time. Example: tab x 400 and width 200 give a center of 500; with
     * scrollX 100 and layout width 1000 the bias is 0.4.
     */
    private fun changeLocation(scrollX: Float) {
        if (mTabView == null) {
            return
        }
        if (mTabX <= 0f || mTabCenterX <= 0 || mTabLayoutWidth <= 0) {
            mTabX = mTabView!!.x
            mTabCenterX = mTabX + (mTabView!!.width shr 1)
            mTabLayoutWidth = mTabLayout!!.width.toFloat()
        }
        //计算该tab 距离起始位置的距离
        if (isTabInScreen(scrollX)) {
            val bias = (mTabCenterX - scrollX) / mTabLayoutWidth
            changeBias(bias)
        } else {
            visibility = GONE
        }
    }

    /**
     * 修改中心线的bias属性
     * @param bias
     */
    private fun changeBias(bias: Float) {
        if (mSet == null) {
            mSet = ConstraintSet()
            mSet?.clone(this)
        }
        mSet?.let {
            // Biases outside 0.02 to 0.98 would put the pointer at the strip's edge, so the popup
            // hides instead. Inside the range it shows only while the anchored tab is not
            // selected.
            if (bias >= 0.02 && bias<= 0.98){
                it.setHorizontalBias(R.id.line_center, bias)
                it.applyTo(this)
                if (mTabLayout!!.selectedTabPosition != mBindPosition) {
                    visibility = VISIBLE
                }
            }else{
                visibility = GONE
            }

        }?:run{
            visibility = GONE
        }

    }

    /**
     * 绑定关联锚点 传入tabLayout 和 描述锚点的pos
     * @param anchorPos
     * @param tabLayout
     */
    fun bindPopup(anchorPos: Int,tabLayout:TabLayout?){
        //判断该tab范围
        if(tabLayout!=null&&tabLayout.tabCount>anchorPos) {
            if(tabLayout.getTabAt(anchorPos)!=null) {
                // The listener is detached from the old layout before the layout is swapped.
                mTabSelectedListener?.let { mTabLayout?.removeOnTabSelectedListener(it) }
                mTabLayout = tabLayout
                mBindPosition =anchorPos
                initListener()
                val tabItemView = tabLayout.getTabAt(anchorPos)
                mTabView = tabItemView?.view
                initTabWidth()
            }
        }

    }

    /**
     * checkVisible 检查tabView的可见性删除该popup
     */
    fun checkVisible(){
        if (mTabLayout==null){
            return
        }
        changeLocation(mTabLayout!!.scrollX.toFloat())
        if(mTabLayout?.selectedTabPosition == mBindPosition){
            close()
        }else{
            val scrollX = mTabLayout!!.scrollX.toFloat()
            val bias = (mTabCenterX - scrollX) / mTabLayoutWidth
            if(isTabInScreen(scrollX) && bias >= 0.02 && bias <= 0.98){
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Removes the popup from its parent, which must be present, then clears its children, the
     * listener and the bound tab.
     */
    fun close(){
        val parent = (parent as ViewGroup)
        parent.removeView(this)
        removeAllViews()
        mTabSelectedListener?.let { mTabLayout?.removeOnTabSelectedListener(it) }
        mTabSelectedListener = null
        mTabLayout = null
        mTabView =  null
        mBindPosition = -1
    }

    /**
     * The listener follows the attach state; attaching before bindPopup adds nothing, since the
     * listener is still null.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mTabSelectedListener?.let { mTabLayout?.addOnTabSelectedListener(it) }
    }

    override fun onDetachedFromWindow() {
        mTabSelectedListener?.let { mTabLayout?.removeOnTabSelectedListener(it) }
        super.onDetachedFromWindow()
    }

    /**
     * Posted so the update runs on the UI thread. All four text views receive the same text.
     */
    fun setText(text:CharSequence?){
        post {
            mTextView!!.text = text
            mTvMock!!.text = text
            mTvMockLeft!!.text = text
            mTvMockRight!!.text = text
        }
    }

    fun addTabAnchorListener(listener:TabAnchorListener?){
        this.mListener = listener
    }

    /**
     * 等待tabLayout宽度
     */
    private fun initTabWidth() {
        post {
            // close may run before the posted block does.
            if (mTabLayout == null) {
                return@post
            }
            mTabLayoutWidth = mTabLayout?.width?.toFloat() ?: 0f
            mTabX = mTabView!!.x
            mTabCenterX = mTabX + (mTabView!!.width shr 1)
            changeLocation(mTabLayout?.scrollX?.toFloat() ?: 0f)
        }
    }

    interface TabAnchorListener{
        fun onCloseClick()
        fun onPopupClick()
    }
}
