/*
 * Keeps the high-speed download record list for the UI. loadDownloadRecord and startDownload only
 * send broker messages, and the records arrive later through the "high_speed_record_change"
 * notification handled in onNotify, which sets the load state and the record LiveData. The view
 * model registers for that notification in init and unregisters in onCleared, so records are
 * received only during its lifetime.
 */
package cn.brivovia.gamemanager.modules.highspeed.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.CollectionUtils
import app.activity.FrameworkManager
import app.activity.Notification2
import cn.brivovia.gamemanager.business.common.viewmodel.NGStatViewModel
import cn.brivovia.highdownload.bean.HighDownloadRecord
import cn.brivovia.highdownload.bean.HighSpeedAgreementBean
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.componnent.gundamx.core.INotify

class HighSpeedDownloadViewModel : NGStatViewModel(), INotify {

    private val mDownloadRecordMutableLiveData =
        MutableLiveData<List<HighDownloadRecord>>()
    /**
     * Read-only view of the record list, updated only from onNotify.
     */
    val mDownloadRecordLiveData = mDownloadRecordMutableLiveData as LiveData<List<HighDownloadRecord>>

    init {
        FrameworkManager.getInstance().getEnvironment().registerNotification("high_speed_record_change", this)
    }

    /**
     * Returns true only when a current list exists, is not empty per CollectionUtils, and equals
     * the incoming list element by element, so an empty current list always counts as different.
     */
    private fun isDataEquals(list: ArrayList<HighDownloadRecord>?): Boolean {
        return if (CollectionUtils.isEmpty(mDownloadRecordLiveData.value)) {
            false
        } else mDownloadRecordLiveData.value!! == list
    }

    fun loadDownloadRecord() {
        // Because postValue is used, START_LOADING may be applied after this returns, and results
        // come back asynchronously in onNotify.
        mState.postValue(NGStatViewModel.LoadState.START_LOADING)
        MsgBrokerFacade.sendMessage("load_download_record_list")
    }

    override fun onCleared() {
        super.onCleared()
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("high_speed_record_change", this)
    }

    /**
     * 下载记录改变 ntf
     */
    override fun onNotify(notification: Notification2) {
        when (notification.name) {
            "high_speed_record_change" -> {
                val bundle = notification.bundle
                val downRecords =
                    bundle.getParcelableArrayList<HighDownloadRecord>("downRecordList")
                // An identical record list is dropped, so observers see no repeated state or list
                // update.
                if (isDataEquals(downRecords)) {
                    return
                }
                if (CollectionUtils.isEmpty(downRecords)) {
                    mState.postValue(NGStatViewModel.LoadState.LOAD_EMPTY)
                } else {
                    mState.postValue(NGStatViewModel.LoadState.LOAD_SUCCESS)
                    mDownloadRecordMutableLiveData.postValue(downRecords)
                }
            }
        }
    }

    fun startDownload(info: HighSpeedAgreementBean) {
        if (!TextUtils.isEmpty(info.appPackageName)) {
            val downloadRecord = HighDownloadRecord(info)
            val bundle = BundleBuilder().putParcelable("downRecord", downloadRecord).create()
            MsgBrokerFacade.sendMessage(
                "start_download",
                bundle
            )
        }
        // This runs even when appPackageName is empty and nothing was started, so the list is
        // still refreshed.
        loadDownloadRecord()
    }
}
