/*
 * Shared show and dismiss logic for popups. show registers the presenter by popId in a PopManager
 * scoped to the Activity's decor view (or a global one), closes any earlier popup with the same
 * id, builds the view through the container and render, then hands it to the subclass's doShow.
 * Dismissal goes through the container's dismiss animation, whose end calls doDismiss, or straight
 * to doDismiss; the subclasses here then reach doOnDismiss, which unregisters the id and reports
 * mResultData to the listener. setRender must be called before show, and an animated dismiss needs
 * a container.
 */
package com.taobao.android.abilitykit.ability.pop.presenter

import abilitycore.AbilityContext
import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.R
import com.taobao.android.abilitykit.ability.pop.render.AKPopContainer
import com.taobao.android.abilitykit.ability.pop.render.IAKPopContainer
import com.taobao.android.abilitykit.ability.pop.render.IAKPopRender
import popup2.PopParams

abstract class AKBasePopPresenter<PARAMS : PopParams, CONTEXT : AKUIAbilityRuntimeContext> :
    IAKPopPresenter<PARAMS, CONTEXT>, IAKPopContainer.Callback {
    /**
     * 弹窗容器
     */
    private var mContainer: IAKPopContainer<PARAMS, CONTEXT>? = null

    /**
     * view Render
     */
    private var mRender: IAKPopRender<PARAMS, CONTEXT>? = null

    /**
     * 关闭回调
     */
    private var mListener: IAkPopDismissListener? = null

    /**
     * 关闭后回传的数据
     */
    private var mResultData: JSONObject? = null

    var mContext: Context? = null

    private var mAkContext: CONTEXT? = null

    /**
     * pop 的 id
     */
    private var mPopId: String? = null

    /**
     * Per-scope registry: presenters maps popId to the showing presenter in insertion order, and
     * defaultPopId holds the id most recently shown, used when a caller passes no id.
     */
    class PopManager {
        var presenters: MutableMap<String, AKBasePopPresenter<*, *>> = LinkedHashMap()

        @JvmField
        var defaultPopId: String? = null
    }

    companion object {
        private var gPopMgr = PopManager()

        // Activity 的 DecorView 上挂一个 PopManager，否则使用全局的
        private fun getPopManager(ctx: Context?): PopManager {
            // A null or non-Activity context falls back to the shared gPopMgr, so all such popups
            // share one registry; an Activity gets its own manager, stored as a tag on its decor
            // view and created on first use.
            if (ctx == null || ctx !is Activity || ctx.window == null || ctx.window.decorView == null) {
                return gPopMgr
            } else {
                val decorView = ctx.window.decorView
                val tag = decorView.getTag(R.id.pop_mgr)
                return if (tag is PopManager) {
                    tag
                } else {
                    val mgr = PopManager()
                    decorView.setTag(R.id.pop_mgr, mgr)
                    mgr
                }
            }
        }

        /**
         * 关闭目标 popId 的弹窗, 不传则关闭最后弹出的那一个
         */
        @JvmStatic
        fun dismissById(akContext: AbilityContext, pPopId: String?, data: JSONObject?): Boolean {
            return getPopManager(akContext.context).run {
                // Removes before dismissing, and returns true only if a presenter was registered
                // under the id. A null pPopId uses defaultPopId, which is never cleared, so a
                // second call after that popup closes finds nothing and returns false.
                presenters.remove((pPopId ?: defaultPopId))?.also {
                    it.dismiss(data, true)
                } != null
            }
        }

        /**
         * 根据 context 获取到 作用域下正在显示的一个 popId 的 Presenter 如果不传则获取最后弹出的那一个
         */
        @JvmStatic
        fun getPopPresenter(ctx: Context?, popId: String?): AKBasePopPresenter<*, *>? {
            return getPopManager(ctx).run {
                // A null popId falls back to defaultPopId; the result is null once that id is no
                // longer registered.
                presenters[popId ?: defaultPopId]
            }
        }
    }


    override fun show(akContext: CONTEXT, params: PARAMS, viewAttachTo: View?, bottomMargin: Int) {
        mPopId = params.popId
        this.mAkContext = akContext
        val context = akContext.context
        // With a null context nothing is shown or registered, though mPopId and mAkContext are
        // already set.
        if (context != null) {
            mContext = context
            val popMgr = getPopManager(context)
            // An earlier presenter under the same popId is taken out and closed without animation
            // before this one is registered, so each id maps to at most one presenter per scope.
            val oldPresenter = popMgr.presenters.remove(params.popId)
            oldPresenter?.also {
                it.dismiss(null, false)
            }
            popMgr.presenters.put(params.popId, this)
            popMgr.defaultPopId = params.popId
            val currentRender = mRender
            if (mContainer == null) {
                // A container given through setContainer is kept; otherwise a default
                // AKPopContainer is made on first show.
                mContainer = AKPopContainer(mContext!!)
            }
            val container = requireNotNull(mContainer)

            // The callback here calls doDismiss when the container's dismiss animation ends;
            // mRender must already be set through setRender or the !! throws.
            val containerView = container.onCreateView(
                akContext,
                params,
                viewAttachTo, object : IAKPopContainer.Callback {
                    override fun onDismissAnimationEnd() {
                        doDismiss()
                    }
                }, currentRender!!
            )

            // The listener handed to doShow runs doOnDismiss, which is how a subclass reports that
            // its popup has gone.
            doShow(containerView, akContext.view, viewAttachTo, object : IAkPopDismissListener {
                override fun onDismiss(data: JSONObject?) {
                    doOnDismiss()
                }
            })
        }

    }

    abstract fun doDismiss()

    /**
     * Unregisters this popId from the manager of the context's scope, then passes the data stored
     * by dismiss (null when closed internally) to the dismiss listener.
     */
    fun doOnDismiss() {
        mPopId?.also {
            getPopManager(mAkContext?.context).presenters.remove(it)
        }
        mListener?.also {
            it.onDismiss(mResultData)
        }
    }

    override fun dismiss(data: JSONObject?, withAnimation: Boolean) {
        // Data is stored first so doOnDismiss can report it; with animation, doDismiss follows
        // from the container's animation end, otherwise it runs at once.
        this.mResultData = data
        if (withAnimation) {
            mContainer!!.doDismissAnimation()
        } else {
            doDismiss()
        }
    }

    fun setContainer(container: IAKPopContainer<PARAMS, CONTEXT>?) {
        mContainer = container
    }

    fun setRender(render: IAKPopRender<PARAMS, CONTEXT>) {
        mRender = render
    }


    /**
     * Lets this presenter itself serve as the container callback, with the same effect as the one
     * built in show.
     */
    override fun onDismissAnimationEnd() {
        doDismiss()
    }


    override fun setOnDismissListener(listener: IAkPopDismissListener?) {
        this.mListener = listener
    }

    /**
     * 展示对应的 View
     * @param container 容器 View
     * @param viewRoot akContext 提供的 View
     * @param viewAttachTo 显示 PopWindow 时的 Anchor
     */
    abstract fun doShow(
        container: View,
        viewRoot: View?,
        viewAttachTo: View?,
        listener: IAkPopDismissListener
    )

    /**
     * Has no effect until a container exists.
     */
    override fun changeSize(widthRate: Float, heightRate: Float) {
        mContainer?.also {
            it.changeSize(widthRate, heightRate)
        }
    }
}
