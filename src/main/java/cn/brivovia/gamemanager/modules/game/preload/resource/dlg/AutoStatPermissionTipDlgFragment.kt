package cn.brivovia.gamemanager.modules.game.preload.resource.dlg

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import autostart.AutoStartHelper
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment
import cn.brivovia.gamemanager.modules.game.R
import cn.brivovia.library.imageload.ImageLoadView
import cn.brivovia.library.nav.NGNavigation
import app.prefs2.SdkEnvironment as EnvironmentSettings

class AutoStatPermissionTipDlgFragment : BaseBizRootViewFragment() {

    private var mTvSet // 去设置
            : TextView? = null
    private var mIvClose // 关闭
            : View? = null
    private var mLyContainer // 弹窗容器
            : View? = null
    private var mIvPermissionGuid: ImageLoadView? = null
    private var mTvPermissionGuidTip: TextView? = null

    private val mGuidUrl = "https://img.cdn.example/imgextra/i3/O1CN01DElffS1cOGi47LGy7_!!6000000003590-1-tps-810-600.gif"

    init {
        setCustomAnimations(0, 0, 0, 0)
    }

    private fun onInitContent() {
        mTvSet?.setOnClickListener(SettingClickListener)
        mIvClose?.setOnClickListener(CloseClickListener)
        mLyContainer?.setOnClickListener(ContainerClickListener)
        ImageUtils.loadImageIntoViewWithDefaults(mIvPermissionGuid, mGuidUrl)
        val tips = getString(R.string.txt_auto_start_permission_tip)
        val index1 = tips.indexOf("“自启动”")
        val index2 = tips.indexOf("“关联启动”")
        val context = context
        var mainOrangeColor = 0
        if (context != null) {
            mainOrangeColor = ContextCompat.getColor(requireContext(), R.color.color_main_orange)
        }
        val spannableForground = SpannableString(tips)
        if (index1 >= 0) {
            spannableForground.setSpan(ForegroundColorSpan(mainOrangeColor), index1,
                    index1 + 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        if (index2 >= 0) {
            spannableForground.setSpan(ForegroundColorSpan(mainOrangeColor), index2,
                    index2 + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        mTvPermissionGuidTip!!.text = spannableForground
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_auto_start_permission_tip, container, false)
    }

    override fun onInitView() {
        mTvSet = `$`(R.id.tvSet)
        mTvPermissionGuidTip = `$`(R.id.tvTipContent)
        mIvPermissionGuid = `$`(R.id.ivPermissionGuid)
        mIvClose = `$`(R.id.ivClose)
        mLyContainer = `$`(R.id.lyContainer)
        onInitContent()
        statShowView()
    }

    private fun statShowView() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    object SettingClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            NGNavigation.goBack()
            AutoStartHelper.openAutoStartPage(EnvironmentSettings.getInstance().application)
        }
    }

    object CloseClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            NGNavigation.goBack()
        }
    }

    object ContainerClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            NGNavigation.goBack()
        }
    }
}
