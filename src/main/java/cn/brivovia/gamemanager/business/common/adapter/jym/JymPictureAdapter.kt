/*
 * Serves the trade SDK's picture needs through in-app pages. Selection opens a local album
 * fragment by class name and returns the chosen URIs through a result listener. Viewing opens a
 * simple gallery with a list of URL strings. Both methods pass their parameters only through
 * bundles, so the keys set here must match what the target pages read.
 */
package cn.brivovia.gamemanager.business.common.adapter.jym

import android.net.Uri
import android.os.Bundle
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.library.nav.NGNavigation
import app.keys2.BundleUtils2
import app.threads2.TaskExecutors
import app.util.BundleBuilder2
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.sdk.jym.trade.api.PictureAdapter
import com.r2.diablo.sdk.jym.trade.api.PictureInfo
import com.r2.diablo.sdk.jym.trade.api.PictureSelectCallback

class JymPictureAdapter : PictureAdapter {
    override fun selectPictures(maxCount: Int?, maxSize: Int?, callback: PictureSelectCallback?) {
        val bundle = Bundle()
        // The adapter's own hash code serves as the request id.
        bundle.putInt(BundleUtils2.KEY_REQUEST_ID, hashCode())

        if (maxCount != null) {
            // 最大选择图片数量
            bundle.putInt(BundleUtils2.KEY_MAX_COUNT, maxCount)
        }

        // 确定按钮文案
        bundle.putString(BundleUtils2.KEY_CONFIRM_TEXT, "确认")
        bundle.putBoolean(BundleUtils2.KEY_ALLOW_SHARE, true)
        bundle.putBoolean(BundleUtils2.KEY_HIDE_ENTRY, false)
        val action = Navigation.Action("cn.brivovia.modules.forum.fragment.LocalAlbumFragment")
            .setParams(bundle)
            .setResultListener(object : IResultListener {
                override fun onResult(data: Bundle?) {
                    // The listener's thread is not assumed; the callback always runs on the main
                    // thread.
                    TaskExecutors.postToMain {
                        val result = data?.getParcelableArrayList<Uri>("select_album_pictures")

                        // A missing bundle, a missing key or an empty list all reach the callback
                        // as null, so the SDK never gets an empty list.
                        if (result.isNullOrEmpty()) {
                            callback?.onSelect(null)
                        } else {
                            callback?.onSelect(result)
                        }

                    }
                }
            })
        NGNavigation.executeAction(action)
    }

    override fun showPictures(urls: List<PictureInfo>, index: Int) {
        val urlList = arrayListOf<String>()
        // Entries whose url is null are dropped from the list.
        urls.forEach {
            it.url?.let { url ->
                urlList.add(url)
            }
        }

        val params = BundleBuilder2()
            .putStringArrayList("url_list", urlList)
            .putInt("index", index)
            .build()
        PageRouterMapping.SIMPLE_GALLERY.jumpTo(params)
    }
}
