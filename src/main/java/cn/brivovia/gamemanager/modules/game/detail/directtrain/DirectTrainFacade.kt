/*
 * Shows a direct-train view for a scene once the shared DirectTrainViewModel has loaded its data,
 * and records that the scene has been shown. showDirectTrainOnView copies game and stat values
 * from the bundle onto the view model, then starts the request. Its callback builds a
 * DirectTrainView and then persists a boolean flag for the scene type. isValidateForScene reads
 * that same flag on a background coroutine and reports back on the main thread.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import cn.brivovia.gamemanager.modules.game.detail.directtrain.viewmodel.DirectTrainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.activity.Logger
import app.prefs2.SdkEnvironment as EnvironmentSettings
object DirectTrainFacade {
    private const val TAG = "DirectTrainFacade"
    /**
     * Per-scene storage key, e.g. scene 1000 maps to "direct_train_1000". The read and the write
     * must build it identically.
     */
    private const val KEY_PREFIX = "direct_train_"

    const val SCENE_TYPE_GAME_DETAIL = 1000//游戏详情页

    /**
     * 判断直通车场景是否有效
     * @param pullUpFrom 拉起来源 场景已展示过或来源参数为空时，回调true
     */
    fun isValidateForScene(sceneType: Int, pullUpFrom: String?, onResult: (Boolean) -> Unit = {}) {
        // The storage read runs in GlobalScope, so the result arrives asynchronously and is not
        // bound to any caller lifecycle.
        GlobalScope.launch {
            val key = KEY_PREFIX + sceneType
            val keyValueStorage = EnvironmentSettings.getInstance().keyValueStorage
            // A missing key reads as false, so a first visit with a non-empty pullUpFrom yields
            // false. Once the scene is saved, every call yields true.
            val result = keyValueStorage.get(key, false) || pullUpFrom.isNullOrEmpty()
            // Posting to Dispatchers.Main lets onResult touch views.
            launch(Dispatchers.Main) {
                onResult(result)
            }
        }
    }

    private fun saveSceneType(sceneType: Int) {
        // The write is not awaited, so callers are not told when the flag is stored.
        GlobalScope.launch {
            val key = KEY_PREFIX + sceneType
            val keyValueStorage = EnvironmentSettings.getInstance().keyValueStorage
            keyValueStorage.put(key, true)
        }
    }

    /**
     * The view model is resolved lazily and may be null, so every call below goes through ?. and
     * is skipped in that case.
     */
    private val mDirectTrainViewModel: DirectTrainViewModel? by lazy { DirectTrainViewModel.getInstance() }

    fun showDirectTrainOnView(
        targetView: View? = null,
        sceneType: Int,
        fragment: Fragment,
        paramsBundle: Bundle
    ) {
        // Bundle.getInt gives 0 for a missing gameId. pullUpFrom is the only value that stops the
        // flow when absent.
        val pullUpFrom = paramsBundle.getString("pullUpFrom")
        val gameId = paramsBundle.getInt("gameId")
        val gameName = paramsBundle.getString("gameName")
        val marginBottom = paramsBundle.getInt("bottom_margin", 0)
        val bizBundle = paramsBundle.getBundle("biz_bundle")
        if (pullUpFrom.isNullOrEmpty()) {
            Logger.error(TAG, "showDirectTrainOnView: pullUpFrom is null or empty")
            return
        }
        mDirectTrainViewModel?.recommendGameName = gameName
        mDirectTrainViewModel?.recommendGameId = gameId
        mDirectTrainViewModel?.statBundle = bizBundle
        mDirectTrainViewModel?.requestDirectTranInfo(gameId, pullUpFrom) {
            // The request finishes later, and the fragment may have been detached by then.
            // Building in that state would throw from requireContext.
            if (fragment.activity != null && fragment.isAdded) {
                // With no targetView the view is built without a parent. Otherwise targetView is
                // passed as the parent. Both use marginBottom as the Y offset.
                if (targetView == null) {
                    buildView(sceneType, marginBottom, fragment)
                } else {
                    buildViewOnTarget(sceneType, targetView, marginBottom, fragment)
                }
                // The scene is marked as shown only after a view has been built, and never when
                // the fragment is gone.
                saveSceneType(sceneType)
            }
        }
    }

    private fun buildViewOnTarget(
        sceneType: Int,
        view: View,
        marginBottom: Int,
        fragment: Fragment
    ): DirectTrainView {
        return DirectTrainView.Builder(fragment.requireContext())
            .withFragment(fragment)
            .withSceneType(sceneType)
            .withParentView(view)
            .withYOffset(marginBottom)
            .build()
    }

    private fun buildView(
        sceneType: Int,
        marginBottom: Int,
        fragment: Fragment
    ): DirectTrainView {
        return DirectTrainView.Builder(fragment.requireContext())
            .withFragment(fragment)
            .withSceneType(sceneType)
            .withYOffset(marginBottom)
            .build()
    }
}
