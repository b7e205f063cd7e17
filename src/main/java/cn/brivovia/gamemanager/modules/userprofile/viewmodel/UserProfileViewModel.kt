/*
 * Holds one user's home-profile data for a screen and keeps it up to date. launchUserInfo collects
 * the repository's result flow for a ucid in viewModelScope. Each success is posted into userInfo,
 * and each failure is turned into a text message in _failure. While the view model is alive it is
 * registered with the framework environment for two notifications, and onNotify patches the
 * profile object it already holds, then reposts it so observers see game-list and profile edits
 * without another fetch. Registration happens in init and is undone in onCleared, so the two must
 * stay paired.
 */
package cn.brivovia.gamemanager.modules.userprofile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.activity.FrameworkManager
import app.activity.Notification2
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.model.user.UserEditInfo
import cn.brivovia.gamemanager.modules.userprofile.model.UserProfileRepositoryImpl
import com.brivovia.cs.core.open.user.dto.UserHomeUserDTO
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.base.data.mtop.BooleanResult
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import log.Logger2

class UserProfileViewModel : ViewModel(), INotify {

    /**
     * Created on first use, so the repository is only built once a fetch runs.
     */
    private val userProfileRepository by lazy {
        UserProfileRepositoryImpl()
    }

    private val _userInfo = MutableLiveData<UserHomeUserDTO>()
    val userInfo:LiveData<UserHomeUserDTO> = _userInfo
    private val _data = MutableLiveData<BooleanResult>()
    val data: LiveData<BooleanResult> = _data

    /**
     * Failure text: a Failure gives the throwable's message, or "failure" when there is none; a
     * FailureWithCode with code 500 and msg "busy" gives "code:500,message:busy".
     */
    private val _failure = MutableLiveData<String>()

    init {
        FrameworkManager.getInstance().environment.registerNotification("user_profile_update_played_game_list", this)
        FrameworkManager.getInstance().environment.registerNotification("im_user_info_edit", this)
    }


    /**
     * 获取用户信息
     */
    private fun getUserInfoLiveData(): LiveData<UserHomeUserDTO> = liveData {
        // Takes the ucid from the signed-in account instead of a parameter, and emits successes
        // into the returned LiveData rather than into _userInfo.
        val account = AccountHelper.getAccountManager()
        userProfileRepository.getUserHome(account.ucid).collect {
            if (it is RemoteDataResult.Failure) {
                Logger2.log("RemoteDataResult Failure:")
                Logger2.logThrowable(it.throwable)
                val msg = it.throwable?.message ?: "failure"
                _failure.value = msg
            }
            if (it is RemoteDataResult.FailureWithCode) {
                val errorCode = it.code
                val errorMessage = it.msg
                _failure.value = "code:" + errorCode + ",message:" + errorMessage
            }
            if (it is RemoteDataResult.Success) {
                val data = it.value
                emit(data)
            }
        }
    }

    /**
     * Changes the field on the object already held; no new value is posted, so observers only see
     * it when something else reposts the profile.
     */
    fun followUser(followed:Boolean){
        _userInfo.value?.followed = followed

    }

    /**
     * Returns the launched Job, which is cancelled with viewModelScope when the view model is
     * cleared; every result the flow emits is handled as it arrives.
     */
    fun launchUserInfo(ucid:Long) = viewModelScope.launch {
        userProfileRepository.getUserHome(ucid).collect {
            if (it is RemoteDataResult.Failure) {
                Logger2.log("RemoteDataResult Failure:")
                Logger2.logThrowable(it.throwable)
                val msg = it.throwable?.message ?: "failure"
                _failure.value = msg
            }
            if (it is RemoteDataResult.FailureWithCode) {
                val errorCode = it.code
                val errorMessage = it.msg
                _failure.value = "code:" + errorCode + ",message:" + errorMessage
            }
            if (it is RemoteDataResult.Success) {
                val data = it.value
                // postValue can be called from any thread; if several values are posted before the
                // main thread runs, only the last is delivered.
                _userInfo.postValue(data)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        FrameworkManager.getInstance().environment.unregisterNotification(
            "user_profile_update_played_game_list",
            this
        )
        FrameworkManager.getInstance().environment.unregisterNotification(
            "im_user_info_edit",
            this
        )
    }

    override fun onNotify(notification: Notification2?) {
        // A null notification is ignored.
        notification ?: return
        when(notification.name){
            "user_profile_update_played_game_list" -> {
                // The parcelable array is read, turned into a list and then copied into a mutable
                // list before it replaces the held game list.
                val list = notification.bundle?.getParcelableArray("played_game_list")
                    ?.toList() as List<UserHomeUserDTO.PlayedGameDTO>
                // When no profile has been loaded yet, nothing happens and the update is not kept
                // for later.
                userInfo.value?.let {
                    it.playGameList = list.toMutableList()
                    _userInfo.postValue(it)
                }
            }
            "im_user_info_edit" -> {
                // Only basicInfo fields are replaced, and a null sign becomes an empty string; if
                // basicInfo is null the assignments are skipped but the object is still reposted.
                val userEditInfo = notification.bundle?.getParcelable<UserEditInfo>("bundle_user_edit_info")
                userEditInfo?.let { info ->
                    userInfo.value?.let { user ->
                        user.basicInfo?.customAvatar = info.thumbnailsUrl
                        user.basicInfo?.originalAvatar = info.photoUrl
                        user.basicInfo?.userName = info.userName
                        user.basicInfo?.sign = info.sign ?: ""
                        user.basicInfo?.gender = info.gender
                        _userInfo.postValue(user)
                    }
                }
            }
        }

    }
}
