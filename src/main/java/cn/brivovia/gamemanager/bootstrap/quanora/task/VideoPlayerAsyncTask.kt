/*
 * Silently installs the player app bundle module, and sets up media playback only after the module
 * loads. On success it initializes DiablobaseMedia with the player's media library type and routes
 * player statistics into tech biz logs. It then records the same type string as the load state in
 * PlayerLoadStateHolder. On failure it only logs the message, so media stays uninitialized and no
 * load state is recorded.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.library.aab.AabBundleUtil
import cn.brivovia.library.stat.BizLogBuilder2

import com.norrirel.quanora.core.task.Task
import com.r2.diablo.arch.component.uniformplayer.stat.MediaPlayerStat
import com.r2.diablo.base.media.DiablobaseMedia
import com.r2.diablo.base.media.DiablobaseMediaSettings
import com.r2.diablo.middleware.core.AabApplication
import com.r2.diablo.middleware.core.AabModulesLoadCallBack

import player2.PlayerLoadStateHolder

import log.Logger2

class VideoPlayerAsyncTask : Task() {
    override fun execute() {
        AabBundleUtil.installBundleSilently("taobaoplayer", object : AabModulesLoadCallBack {
            override fun onFailed(msg: String) {
                Logger2.error("Diablo-Split # - load taobaoplayer  error $msg")
            }

            override fun onSuccess(aabApplication: AabApplication?) {
                DiablobaseMediaSettings.Builder()
                        .setMediaLibraryType("TAO_BAO")
                        .build()
                        .apply {
                            DiablobaseMedia.getInstance().initialize(this)
                        }
                MediaPlayerStat.setStatHandler(object : MediaPlayerStat.MediaPlayerStatHandler {
                    // Each player stat event becomes one tech log named by s, with the map as its
                    // arguments, committed right away.
                    override fun onStat(s: String?, map: MutableMap<String, String>?) {
                        BizLogBuilder2.makeTech(s).setArgs(map).commit()
                    }
                })

                // The load state is recorded last, after media init and the stat handler are both
                // in place.
                PlayerLoadStateHolder.getInstance().putLoadState("TAO_BAO")
            }
        })
    }
}
