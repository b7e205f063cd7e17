/*
 * Shows the history of signed-in accounts and lets the user switch to one, delete entries in a
 * manage mode, or add a new account. onCreate records the current passportId, onCreateView builds
 * the views and hooks up the view-model observers, and onViewCreated attaches the list and asks
 * the view model for the history. Tapping a row stores its position and asks the view model to log
 * in. The autoLoginLive result then either closes the page or drops that stale row. The isManager
 * flag keeps the header views and the adapter's delete mode in step. onDestroy compares the
 * current user with the one recorded at creation and puts the new user into the result bundle when
 * they differ.
 */
package com.r2.diablo.sdk.passport.account.member.ui

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.stats.PassportLogHelper
import app.device.MessageToaster
import app.tracking.EventLogBuilder
import app.ui.layout.getStatusBarHeight
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.core.ui.PassportBaseFragment
import com.r2.diablo.sdk.passport.account.core.util.setGone
import com.r2.diablo.sdk.passport.account.core.util.setVisible
import com.r2.diablo.sdk.passport.account.core.util.setVisibleIf
import com.r2.diablo.sdk.passport.account.member.R
import com.r2.diablo.sdk.passport.account.member.entity.AccountHistory
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.style.SwitchAccountDividerItemDecoration
import com.r2.diablo.sdk.passport.account.member.ui.adapter.AccountHistoryAdapter
import com.r2.diablo.sdk.passport.account.member.utils.SwitchAccountSessionUtils
import com.r2.diablo.sdk.passport.account.member.viewmodel.SwitchAccountViewModel
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import helper.ContextHelper
import converter.toQueryUserInfo
import loading.LoadingDialog
import track.annotation.PageAnnotation
@PageAnnotation("switch_account")
class SwitchAccountFragment : PassportBaseFragment() {

    companion object{
        /**
         * Key under which onDestroy stores the newly signed-in user's QueryUserInfo in the result
         * bundle.
         */
        const val USER_INFO = "userInfo"
    }

    private val switchViewModel: SwitchAccountViewModel by viewModels()
    /**
     * Built on the first showLoadingLive emission, from the host context rather than the
     * fragment's own context.
     */
    private val loadingDialog: Dialog by lazy { createLoadingDialog() }

    /**
     * Created lazily on first use, which is in initHistoryRv or isShowManagerUI; requireContext
     * means the fragment must already be attached by then.
     */
    private val historyAdapter: AccountHistoryAdapter by lazy {
        AccountHistoryAdapter(requireContext()).apply {

            setOnItemClickListener(object : AccountHistoryAdapter.OnItemClickListener {
                //item中删除
                override fun onClickDelView(v: View, viewHolder: AccountHistoryAdapter.AccountHistoryViewHolder) {
                    switchClickBizLog("delete")
                    val list = data
                    // adapterPosition is negative while the holder is detached or being removed,
                    // so the bounds check below skips stale taps.
                    val position = viewHolder.adapterPosition
                    if (list.isNotEmpty() && list.size > position && position >= 0) {
                        // A null passportId becomes an empty string; the row is removed from the
                        // adapter only when the session removal reports success.
                        val isDelSuccess = SwitchAccountSessionUtils.removeNonCurrentSession(list[position].passportId ?: "")
                        if (isDelSuccess) {
                            removeDataByIndex(position)
                            val newList = data
                            updateManagerStyle(newList)

                            // With none left, manage mode ends. With one left, it ends only if
                            // that entry is the current login: two entries, delete the other
                            // account, one remains equal to the current id, so the mode exits. Two
                            // or more leave the mode unchanged.
                            when (newList.size) {
                                0 -> {
                                    isShowManagerUI(false)
                                }
                                1 -> {
                                    //判断如果只剩自己，隐藏"管理"
                                    val passportId = MainLoginService.getInstance().loginTicket()?.userBasicInfo?.passportId
                                    if (newList[0].passportId == passportId) {
                                        isShowManagerUI(false)
                                    } else {
                                        isShowManagerUI(true)
                                    }
                                }
                                else -> {
                                }
                            }
                            MessageToaster.show("删除成功")
                        } else {
                            MessageToaster.show("删除失败")
                        }

                        // Sent after every delete attempt; the error fields are added only when
                        // the removal failed.
                        EventLogBuilder.buildEvent(
                            spmB = "switch_account",
                            spmC = "delete_result",
                            result = isDelSuccess,
                        ).add(mutableMapOf<String, String>().apply {
                            if (!isDelSuccess) {
                                put("error_code", "USER_INFO_FAILED_PASSPORT_IS_NULL")
                                put("error_msg", "passportId is not find")
                            }
                        }).commitToCustom()
                    }
                }

                //点击item切换账号
                override fun onClickItemView(v: View, viewHolder: AccountHistoryAdapter.AccountHistoryViewHolder) {
                    switchClickBizLog("change")
                    val position = viewHolder.adapterPosition
                    val list = data
                    if (list.isNotEmpty() && list.size > position && position >= 0) {
                        val accountHistory = list[position]
                        val loginSession = SwitchAccountSessionUtils.findSessionByPassportId(accountHistory.passportId ?: "")
                        // Stored so the autoLoginLive observer knows which row to drop if this
                        // login fails.
                        onLoginSessionPosition = position
                        autoLogin(loginSession)
                    }
                }
            })
        }
    }

    /**
     * Sentinel -1 means no switch is pending; every autoLoginLive emission resets it to -1.
     */
    internal var onLoginSessionPosition = -1// 点击item登录账号的位置

    private val resultBundle: Bundle by lazy { Bundle() }
    /**
     * Empty when nobody was signed in at creation, in which case onDestroy never writes a result.
     */
    private var lastLoginUserPassportId = ""

    private fun autoLogin(loginSession: LoginRespDTO?) {
        // 跳转登录
        switchViewModel.changeLogin(loginSession)
    }

    private fun createLoadingDialog(): Dialog {
        return LoadingDialog(ContextHelper.requireHostContext(this))
    }

    private fun initHistoryRv(root: View) {
        // The loading state is turned off by the history observer below once the list arrives.
        switchViewModel.showLoading(true)
        // historyRv is assigned in initView, so this block only runs because onCreateView has
        // already called initView.
        historyRv?.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.addItemDecoration(SwitchAccountDividerItemDecoration(requireContext(), R.drawable.switch_account_bg_split_line))
            it.adapter = historyAdapter
        }

        switchViewModel.accountHistoryLive.observe(viewLifecycleOwner){
            // The header's manage button is updated first, and only then is the list handed to the
            // adapter, using the pair's first element as the list.
            updateManagerStyle(it.first)
            historyAdapter.setAccountHistoryList(it.first,it.second)
            switchViewModel.showLoading(false)
        }
        switchViewModel.getAccountHistory()
    }


    private var isManager = false // 控制管理和编辑及模式转换

    private var tvTitle: TextView? = null
    private var tvManager: TextView? = null
    private var llAddAccount: View? = null
    private var ivBack: ImageView? = null
    private fun initView(root: View) {
        // Pads the top of the layout by the status bar height.
        root.findViewById<View>(R.id.statusBarView).let {
            it.layoutParams.height = it.context.getStatusBarHeight()
        }

        historyRv = root.findViewById(R.id.rvAccountList)

        tvManager = root.findViewById<TextView>(R.id.tvManager).apply {
            setOnClickListener {
                toggleManagerUI()
            }
        }

        ivBack = root.findViewById<ImageView>(R.id.ivBack).apply {
            setOnClickListener {
                onBackPressed()
            }
        }

        llAddAccount = root.findViewById<View>(R.id.llAddAccount).apply {
            setOnClickListener {
                switchClickBizLog("add_account")
                val bundle = Bundle()
                bundle.putInt("scene_type", 2)
                PassportEntry.navigation(MainLoginFragment::class.java,bundle)
            }
        }

        tvTitle = root.findViewById<TextView>(R.id.tvTitle)


        // The receiver is registered on each view creation and is unregistered only in onDestroy.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(mLoginReceiver,IntentFilter("notification_login_success"))
    }

    private var historyRv: RecyclerView? = null

    /**
     * Fires after an account is added through the login page. It reloads the history, then leaves
     * this page on the view's message queue; if the view is already gone, nothing is posted.
     */
    private val mLoginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 用于添加账号之后，重新刷新
            switchViewModel.getAccountHistory()
            view?.post{
                onBackPressed()
            }
        }
    }

    /**
    根据isShow切换管理模式并修改管理相关UI
     */
    internal fun isShowManagerUI(isShow: Boolean) {
        // Manage mode hides back and add-account and shows the delete title and the complete
        // label; the other branch restores the normal header.
        if (isShow) {
            isManager = true
            ivBack?.setGone()
            tvManager?.text = getString(R.string.switch_account_complete)
            tvTitle?.text = getString(R.string.switch_account_del_title)
            historyAdapter.setDeleteMode(isManager)
            llAddAccount?.setGone()
        } else {
            isManager = false
            ivBack?.setVisible()
            tvManager?.text = getString(R.string.switch_account_manage)
            tvTitle?.text = getString(R.string.switch_account_title)
            historyAdapter.setDeleteMode(isManager)
            llAddAccount?.setVisible()
        }
        // Full refresh so every row redraws for the new delete mode.
        historyAdapter.notifyDataSetChanged()
    }

    private fun observerViewModel(){
        switchViewModel.autoLoginLive.observe(viewLifecycleOwner){
            // A non-null value means the switch succeeded: the entry is added to the adapter and
            // the page closes. Null means it failed: the clicked row's session and adapter row are
            // removed, after re-checking that the stored position is still in range.
            if ( it != null){
                historyAdapter.addData(it)
                onBackPressed()
            }else{
                if (onLoginSessionPosition != -1 && onLoginSessionPosition < historyAdapter.data.size) {
                    val accountHistory = historyAdapter.data[onLoginSessionPosition]
                    SwitchAccountSessionUtils.removeNonCurrentSession(accountHistory.passportId ?: "")
                    historyAdapter.removeDataByIndex(onLoginSessionPosition)
                    val newList = historyAdapter.data
                    updateManagerStyle(newList)
                }
            }
            // Reset on both outcomes so a later emission can't act on an old tap.
            onLoginSessionPosition = -1
        }
        switchViewModel.toastLive.observe(viewLifecycleOwner){
            MessageToaster.show(it)
        }
        switchViewModel.showLoadingLive.observe(viewLifecycleOwner){
            // Shows or hides the lazily created loading dialog.
            if (it){
                loadingDialog.show()
            }else{
                loadingDialog.dismiss()
            }
        }
    }

    /**
     * spmD defaults to empty for clicks with no sub-item.
     */
    private fun switchClickBizLog(spmc: String, spmd: String = "") {
        EventLogBuilder.buildEvent(
            spmB = "switch_account",
            spmC = spmc, spmD = spmd
        ).commitToWidgetClick()
    }

    /**
     * 管理/完成->反转管理属性->修改UI
     */
    private fun toggleManagerUI() {
        // Only entering manage mode is logged, not leaving it.
        val toManager = !isManager
        isShowManagerUI(toManager)
        if (toManager) {
            switchClickBizLog("manage")
        }
    }

    /**
     * 是否需要展示"管理"
     */
    internal fun updateManagerStyle(list:List<AccountHistory>){
        // Decides whether manage is worth offering. With an empty list it is hidden; with two or
        // more it is shown. With one entry it is shown only if that entry differs from the current
        // login. Example: the single entry is the signed-in account, so there is nothing deletable
        // and it is hidden.
        when(list.size){
            0->{tvManager?.setGone()}
            1->{
                val passportId = MainLoginService.getInstance().loginTicket()?.userBasicInfo?.passportId

                //如果历史列表只有一个账号，并且是当前登录账号，隐藏“管理”,反之显示
                tvManager?.setVisibleIf(list[0].passportId != passportId)
            }
            else->{
                tvManager?.setVisible()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PassportLogHelper.createLog(
            action = "login_page",
            result = true
        ).commitWithTime()

        // Snapshot compared against the live login in onDestroy to detect a switch.
        this.lastLoginUserPassportId = MainLoginService.getInstance().userBasicInfo?.passportId ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        setResult(resultBundle)
        val view = inflater.inflate(R.layout.fragment_switch_account, container, false)
        initView(view)
        observerViewModel()
        return view
    }

    override fun getHostActivity(): Class<*>? {
        // Null host activity.
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        // A result is written only if a user was recorded at creation and the current passportId
        // differs. Example: opened as A, now B, so B's info is stored. If no one is logged in,
        // userInfo is null, its id differs, and null is stored.
        val userInfo: QueryUserInfo? = MainLoginService.getInstance().loginTicket()?.toQueryUserInfo()
        if (lastLoginUserPassportId.isNotEmpty() && userInfo?.passportId != lastLoginUserPassportId) {
            // 成功切换
            resultBundle.putParcelable(USER_INFO, userInfo)
        }
        // Matches the registration made in initView.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mLoginReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the views and observers are already in place when the
        // history request goes out.
        initHistoryRv(view)
    }
}
