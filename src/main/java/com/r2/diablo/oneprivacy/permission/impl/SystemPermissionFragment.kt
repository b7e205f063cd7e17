/*
 * Shows the app's system permission list in a RecyclerView, under a toolbar and a themed tips
 * header. onInflateView inflates the layout through a theme picked by PrivacyPermissionManager's
 * level. onInitView then reads highlight colours from that theme, finds the views, initialises
 * AliPrivacyCore and the toolbar, and builds the adapter. Tapping a row starts a permission
 * request for that item. onForeground rebinds all rows each time the fragment comes back.
 */
package com.r2.diablo.oneprivacy.permission.impl

import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.permission2.PermissionHelper
import app.permission2.PermissionRequest2
import app.prefs2.SdkEnvironment as EnvironmentSettings
import com.alibaba.wireless.aliprivacy.AliPrivacyCore
import com.alibaba.wireless.aliprivacy.adapter.IConfigAdapter
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.component.hradapter.viewholder.SimpleItemViewHolder
import com.r2.diablo.arch.component.hradapter.viewholder.event.OnItemClickListener
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.impl.uikit.BaseViewFragment
import com.r2.diablo.oneprivacy.impl.uikit.getThemeColor
import com.r2.diablo.oneprivacy.impl.uikit.ifValid
import com.r2.diablo.oneprivacy.impl.uikit.toolbar.PrivacyToolbar
import com.r2.diablo.oneprivacy.permission.PermissionItem
import com.r2.diablo.oneprivacy.permission.PrivacyPermissionManager
import com.r2.diablo.oneprivacy.permission.R

class SystemPermissionFragment : BaseViewFragment()  {
    private var mAdapter: RecyclerViewAdapter<PermissionItem>? = null
    /**
     * Fetched once when the fragment is constructed, and handed to the adapter in onInitView.
     */
    private val permissions = PermissionHelper.getPermissionItems()
    /**
     * Both colours stay 0 until onInitView resolves them from theme attributes. The header applies
     * each one only through ifValid.
     */
    private var highlightBackGroundColor: Int = 0
    private var highlightColor: Int = 0
    private lateinit var toolBar: PrivacyToolbar
    private lateinit var permissionList: RecyclerView
    /**
     * Passes the SDK environment's application to AliPrivacyCore with a config adapter whose
     * onRegistered does nothing. It runs again on every onInitView call.
     */
    private fun initAliPrivacy() {
        val sdkEnv = EnvironmentSettings.getInstance()
        AliPrivacyCore.initWithConfig(sdkEnv.application, object :
            IConfigAdapter {
            override fun onRegistered() {

            }
        })
    }

    /**
     * mAdapter is null before onInitView has run, hence the safe call. Otherwise every bound row
     * is rebound from its PermissionItem.
     */
    override fun onForeground() {
        super.onForeground()
        mAdapter?.notifyDataSetChanged()
    }

    override fun getHostActivity(): Class<*>? = null

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The manager's level is used as a theme resource, so the attributes read in onInitView
        // come from this themed context.
        val contextThemeWrapper: Context =
            ContextThemeWrapper(context, PrivacyPermissionManager.getInstance().level)
        val localInflater: LayoutInflater =
            LayoutInflater.from(contextThemeWrapper)
        val view =
            localInflater.inflate(R.layout.privacy_fragment_system_permission, container, false)

        return view
    }

    override fun onInitView() {
        // mRootView is dereferenced with !!, so this method needs the inflated root view to exist
        // already.
        val context = mRootView!!.context;
        highlightBackGroundColor = getThemeColor(context, R.attr.privacyDialogTipsBgColor)
        highlightColor = getThemeColor(context, R.attr.privacyDialogLinkTextColor)
        permissionList = mRootView!!.findViewById(R.id.permissionList)
        toolBar = mRootView!!.findViewById(R.id.toolBar)
        // The lateinit toolBar has to be assigned above before initToolbar uses it.
        initAliPrivacy()
        initToolbar()
        permissionList.layoutManager = LinearLayoutManager(context)

        val factory = ItemViewHolderFactory<PermissionItem>()
        // View type 0 maps to PermissionHolder. A click builds a PermissionRequest2 for the tapped
        // item, tagged "system_permission" with withTryTime(1). If the fragment has no activity,
        // the click does nothing.
        factory.add(
            0,
            PermissionHolder.LAYOUT,
            PermissionHolder::class.java,
            object : OnItemClickListener<PermissionItem> {
                override fun onItemClicked(
                    v: View?,
                    allItems: IObservableList<*>?,
                    position: Int,
                    permissionItem: PermissionItem
                ) {
                    activity?.also {
                        PermissionRequest2(it, "system_permission", permissionItem).withTryTime(1)
                            .requestPermissions()
                    }

                }
            })

        mAdapter = RecyclerViewAdapter(context, factory)
        mAdapter?.addAll(permissions)
        // A single header sits above the permission rows. Its view is inflated with a null parent,
        // so it is created without a parent ViewGroup.
        mAdapter?.headers = listOf(
            object : SimpleItemViewHolder<String?>(
                LayoutInflater.from(context).inflate(R.layout.privacy_item_permission_header, null)
            ) {
                // Reads the application's label from its ApplicationInfo through the package
                // manager.
                fun getAppName(): String {
                    return DiablobaseApp.getInstance().application.applicationInfo.loadLabel(
                        DiablobaseApp.getInstance().application.packageManager
                    ).toString()
                }

                override fun onCreateView(convertView: View) {
                    super.onCreateView(convertView)
                    PermissionHelper.getPermissionItems()
                    highlightBackGroundColor.ifValid {
                        convertView.setBackgroundColor(it)
                    }
                    val ivTips = helper.getView(R.id.iv_tips) as ImageView
                    val tvTips = helper.getView(R.id.tv_tips) as TextView
                    highlightColor.ifValid {
                        ivTips.setColorFilter(it)
                    }
                    // The %s in the tip is replaced with the label from getAppName before the text
                    // is set on tvTips.
                    val tips = String.format(
                        "为向你提供更好的用户体验，%s在特定场景可能需要向你申请以下手机系统权限",
                        getAppName()
                    )
                    tvTips.text = tips
                }
            }
        )

        permissionList.adapter = mAdapter
    }

    /**
     * Sets the toolbar's title and makes its back click call onActivityBackPressed. The white
     * background resource is applied after the title and click handler are set.
     */
    fun initToolbar() {
        toolBar?.initView("系统权限管理", View.OnClickListener {
            onActivityBackPressed()
        })
        val res = R.color.privacy_uikit_color_white_1
        toolBar.setBackgroundResource(res)
    }
}
