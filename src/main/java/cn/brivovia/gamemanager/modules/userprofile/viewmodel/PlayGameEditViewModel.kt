/*
 * Keeps a user's editable list of played games in sync with the server and with other screens
 * through framework notifications. On construction it subscribes to a game-chosen key and a
 * delete-by-id key, and it unsubscribes from both in onCleared. A chosen game is rejected if its
 * id is already listed; otherwise it is followed on the server and put at the front. A delete
 * request unfollows the game on the server and removes the matching entry. After each successful
 * change the list is posted to observers and broadcast as a parcelable array so other screens can
 * refresh.
 */
package cn.brivovia.gamemanager.modules.userprofile.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.activity.FrameworkManager
import app.activity.Notification2
import cn.brivovia.gamemanager.model.game.Game
import cn.brivovia.gamemanager.modules.userprofile.model.UserProfileRepositoryImpl
import cn.brivovia.library.util.ToastUtils
import com.brivovia.cs.core.open.user.dto.UserHomeUserDTO
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.flow.collectLatest
import log.Logger2

class PlayGameEditViewModel : ViewModel(), INotify {

    private val userProfileRepository by lazy { UserProfileRepositoryImpl() }

    /**
     * Changes edit the held list in place and then post that same instance back, so observers get
     * a new emission after each add or delete.
     */
    private var mGameList: MutableLiveData<MutableList<UserHomeUserDTO.PlayedGameDTO>> = MutableLiveData()
    var gameList: LiveData<MutableList<UserHomeUserDTO.PlayedGameDTO>> = mGameList

    init {
        FrameworkManager.getInstance().environment.registerNotification(
            "base_biz_game_choose", this
        )

        FrameworkManager.getInstance().environment.registerNotification(
            "user_profile_delete_played_game_id", this
        )

        // Starts empty so that a game chosen before setGameList delivers data can still be
        // prepended.
        mGameList.value = mutableListOf()
    }

    /**
     * Maps the repository's result flow to a success flag. A failure with a throwable is logged
     * and gives false, a coded failure gives false, and a success gives the server's success
     * field. The builder runs only while observed, and the caller attaches the observer.
     */
    private fun addPlayedGame(gameId: Int): LiveData<Boolean> {
        return liveData {
            val liveData = userProfileRepository.followGame(gameId)
            liveData.collectLatest { result ->
                if (result is RemoteDataResult.Failure) {
                    Logger2.error("RemoteDataResult Failure:")
                    Logger2.error(result.throwable)
                    emit(false)
                }

                if (result is RemoteDataResult.FailureWithCode) {
                    emit(false)
                }

                if (result is RemoteDataResult.Success) {
                    emit(result.value.success)
                }
            }
        }
    }

    /**
     * Uses the same result mapping as addPlayedGame, observed forever here. A true result removes
     * the entry whose gameInfo.gameId matches.
     */
    private fun deletePlayedGame(gameId: Int) {
        liveData {
            val liveData = userProfileRepository.unfollowGame(gameId)
            liveData.collectLatest { result ->
                if (result is RemoteDataResult.Failure) {
                    Logger2.error("RemoteDataResult Failure:")
                    Logger2.error(result.throwable)
                    emit(false)
                }

                if (result is RemoteDataResult.FailureWithCode) {
                    emit(false)
                }

                if (result is RemoteDataResult.Success) {
                    emit(result.value.success)
                }
            }
        }.observeForever {
            if (it) {
                if (mGameList == null) {
                    return@observeForever
                }
                // If several entries match, the scan keeps the last one. If none match, the list
                // is still reposted and broadcast unchanged.
                var delGameDTO: UserHomeUserDTO.PlayedGameDTO? = null
                mGameList.value?.let { list ->
                    list.forEach { playedGame ->
                        run {
                            playedGame.gameInfo?.let { gameInfo ->
                                if (gameInfo.gameId == gameId) {
                                    delGameDTO = playedGame
                                }
                            }
                        }
                    }
                }

                delGameDTO?.let {
                    mGameList.value?.remove(it)
                }
                mGameList.postValue(mGameList.value)
                sendUpdateNotification()
            } else {
                ToastUtils.showAppShortMessage("删除在玩游戏失败，请稍后重试")
            }
        }
    }

    /**
     * A null list puts a null array under played_game_list.
     */
    private fun sendUpdateNotification() {
        val bundle = Bundle()
        val parcelables = mGameList.value?.toTypedArray()
        bundle.putParcelableArray("played_game_list", parcelables)
        FrameworkManager.getInstance().environment.sendNotification(
            "user_profile_update_played_game_list",
            bundle
        )
    }

    /**
     * Mirrors the two registrations in init so the framework stops delivering to a cleared
     * ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(
            "base_biz_game_choose", this
        )

        FrameworkManager.getInstance().getEnvironment().unregisterNotification(
            "user_profile_delete_played_game_id", this
        )
    }

    override fun onNotify(notification: Notification2) {
        when (notification.key) {
            "base_biz_game_choose" -> {
                val game = notification.bundle?.getParcelable<Game>("result")
                // 选择游戏返回，需要更新
                game?.let { it ->
                    mGameList?.run {
                        // The labelled return leaves the whole onNotify, so a duplicate never
                        // reaches the server call.
                        value?.forEach { playedGame -> // 判重
                            if (it.gameId == playedGame.gameInfo.gameId) {
                                ToastUtils.showAppShortMessage("添加的游戏已经在列表中")
                                return@onNotify
                            }
                        }
                    }

                    // On success the entry is built from the chosen game's id, name, icon and
                    // playedTimeContent and inserted at index 0.
                    addPlayedGame(it.gameId).observeForever { isSuccess ->
                        if (isSuccess) {
                            val simpleGameInfo = UserHomeUserDTO.SimpleGameInfo(it.gameId, it.gameName, it.iconUrl)
                            mGameList?.run {
                                value?.add(
                                    0,
                                    UserHomeUserDTO.PlayedGameDTO(simpleGameInfo, it.playedTimeContent)
                                )
                                mGameList.postValue(mGameList.value)
                                sendUpdateNotification()
                            }
                        } else {
                            ToastUtils.showAppShortMessage("添加在玩游戏失败，请稍后重试")
                        }
                    }
                }
            }
            "user_profile_delete_played_game_id" -> {
                val gameId = notification.bundle.getInt("game_id")
                // Bundle.getInt returns 0 for a missing key, so 0 is treated as no request.
                if (gameId != 0) {
                    deletePlayedGame(gameId)
                }
            }
        }
    }

    /**
     * Stores a mutable copy, so later in-place adds and removes do not touch the caller's list.
     * postValue applies it on the main thread later.
     */
    fun setGameList(list: List<UserHomeUserDTO.PlayedGameDTO>) {
        mGameList.postValue(list.toMutableList())
    }

}
