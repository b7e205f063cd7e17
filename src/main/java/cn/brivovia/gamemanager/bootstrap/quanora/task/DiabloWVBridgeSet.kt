/*
 * Implements the native side of a WebView JavaScript bridge. Each override takes a request from a
 * page source, usually with a fastjson object of arguments, and performs an app action: login,
 * third-party binding, sharing, navigation, photo picking and upload, clipboard, keyboard or
 * verification flows. The outcome goes back through the handler callback, while the direct return
 * values are fixed, "true" for the action methods and "false" for the two generic handlers. Event
 * delivery is the only shared mutable state. registerNotification records pages weakly per event
 * name and subscribes this object to the framework environment once per name. onNotify fans each
 * notification out to live subscribers as JSON, and unregisterNotification or clearNotifications
 * drop subscribers and unsubscribe a name once it has none left.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager

import cn.selberix.ieu.rnrp.OnRNRPStateChangeListener
import cn.selberix.ieu.rnrp.RNRPManager
import cn.selberix.ieu.rnrp.RespInfo
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade
import cn.brivovia.library.nav.NGNavigation
import cn.brivovia.library.network.net.widget.RequestResult
import cn.brivovia.library.network.net.widget.UploadResult
import cn.brivovia.library.util.PackageHelper
import cn.brivovia.library.util.ToastUtils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.Environment
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.componnent.gundamx.core.INotify
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.security.DiablobaseSecurity
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeSet

import app.activity.FrameworkManager
import app.activity.Notification2

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference

import account.login2.LoginCallback2
import account.login2.LogoutCallback
import app.device.DensityUtils
import app.device.NetworkUtils2
import app.device.ViewUtils
import app.keys2.BundleUtils2
import app.route.PageInfo2
import app.route.RouteRequest
import app.share.ShareCallback
import app.share.ShareInfo
import app.upload2.ImageUploader
import auth.thirdparty.ThirdPartyAuthCallback
import track.metalog.MetaLogTracker
import util.thread.ThreadUtils2

/**
 * Acts both as the bridge handler set for web pages and as an INotify listener on the framework
 * environment. This lets environment notifications be forwarded to the pages that asked for them.
 */
class DiabloWVBridgeSet : IWVBridgeSet, INotify {
    /**
     * Maps an event name to the page sources subscribed to it. Entries are weak references, so a
     * closed page is not kept alive by a subscription; its entry just reads null until
     * clearNotifications removes it.
     */
    private val mListenerMap: kotlin.collections.MutableMap<String, kotlin.collections.ArrayList<WeakReference<IWVBridgeSource>>> =
        kotlin.collections.HashMap()
    /**
     * Event names this instance has registered with the environment. It is kept in step with the
     * keys of mListenerMap so that each name is registered once and unregistered when its last
     * subscriber goes.
     */
    private val mRegisteredEventList: kotlin.collections.MutableSet<String> = kotlin.collections.HashSet()

    /**
     * Builds a fresh object on every call, so login and logout callbacks report the state at the
     * moment they fire. When not logged in the object is empty and has no "code" key; when logged
     * in it carries ucid, nickname, service ticket and code 1.
     */
    private fun accountJson(): com.alibaba.fastjson.JSONObject {
        val json = com.alibaba.fastjson.JSONObject()
        val accountManager = AccountHelper.getAccountManager()
        if (accountManager.isLogin) {
            json["ucid"] = accountManager.ucid
            json["nickname"] = accountManager.userName
            json["serviceTicket"] = accountManager.st
            json["code"] = 1
        }
        return json
    }

    /**
     * A null bundle yields an empty map. Values are copied as they are, untyped, so the JSON
     * serializer in onNotify decides how each one is written.
     */
    private fun bundle2HashMap(bundle: Bundle?): kotlin.collections.HashMap<String, Any?> {
        val map = kotlin.collections.HashMap<String, Any?>()
        if (bundle != null) {
            for (key in bundle.keySet()) {
                map[key] = bundle[key]
            }
        }
        return map
    }

    /**
     * Stores the text as a plain-text clip labelled "text", replacing whatever the primary clip
     * held before.
     */
    private fun copy2Clipboard(context: Context, text: kotlin.CharSequence?) {
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    fun getRealFilePath(context: Context, uri: Uri?): String? {
        if (null == uri) {
            return null
        }
        val scheme = uri.scheme
        var data: String? = null
        // A Uri with no scheme or with the file scheme already holds the path in its path part, so
        // no lookup is needed.
        if (scheme == null) data = uri.path else if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            // For content Uris the path is read from the media DATA column. Only the first row
            // counts, and a missing row or column leaves the result null.
            val cursor: android.database.Cursor? = context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DATA),
                null,
                null,
                null
            )
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val index: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        data = cursor.getString(index)
                    }
                }
                // Closed on every path that obtained a cursor, including when no row or column was
                // found.
                cursor.close()
            }
        }
        return data
    }

    /**
     * Boolean.parseBoolean accepts only "true" in any letter case. "TRUE" gives true, while "1",
     * "yes" and null give false.
     */
    private fun parseBoolean(s: String?): Boolean {
        var rsp = false
        try {
            rsp = java.lang.Boolean.parseBoolean(s)
        } catch (ignore: Exception) {
        }
        return rsp
    }

    /**
     * Reads title, description, image, link and page from the request and shows the share dialog.
     * The share click, exposure and result are logged against the link through the callback
     * object.
     */
    private fun shareContent(
        jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ) {
        val title = jsonObject.getString(DiabloWVBridgeSet.PARAM_SHARE_TITLE)
        val desc: String? = jsonObject.getString(DiabloWVBridgeSet.PARAM_SHARE_DESC)
        val imgUrl: String? = jsonObject.getString(DiabloWVBridgeSet.PARAM_SHARE_IMG_URL)
        val link: String? = jsonObject.getString(DiabloWVBridgeSet.PARAM_SHARE_LINK)
        val sharePage: String? = jsonObject.getString(DiabloWVBridgeSet.PARAM_SHARE_PAGE)
        var shareInfo = ShareInfo(title, desc, imgUrl, link, sharePage)
        val frameworkManager = FrameworkManager.getInstance()
        val environment: Environment = frameworkManager.environment
        val dialog = ShareUIFacade.createShareDialog(environment.currentActivity, shareInfo, object : ShareCallback {
            override fun shareClick(element: String, newElement: String) {
                ShareUIFacade.logShareClick("", link, "", newElement)
            }

            override fun shareShow() {
                ShareUIFacade.logShareExposure("", link, "")
            }

            override fun shareSuccess(element: String, result: Boolean) {
                ShareUIFacade.logShareResult("", link, "", element, result)
            }
        })
        // Success is reported only when a dialog was created and there is a current activity that
        // is not finishing. In every other case the page gets a failure and the user sees a short
        // toast.
        if (dialog != null) {
            if (FrameworkManager.getInstance().environment.currentActivity != null) {
                val currentActivity: Activity = FrameworkManager.getInstance().environment.currentActivity
                if (!currentActivity.isFinishing) {
                    dialog.show()
                    callback.onHandlerCallback(true, "", "")
                    return
                }
            }
        }
        callback.onHandlerCallback(false, "", "")
        ToastUtils.showAppShortMessage("分享开小差了噢")
    }

    /**
     * Generic handler: no named handler is served here, so every call answers "false".
     */
    override fun bridgeHandle(
        iwvBridgeSource: IWVBridgeSource,
        handleName: String,
        jsonObject: com.alibaba.fastjson.JSONObject
    ): String {
        return "false"
    }

    /**
     * The generic callback variant reports failure to the page before returning "false", so the
     * page is not left waiting.
     */
    override fun bridgeHandleCallBack(
        iwvBridgeSource: IWVBridgeSource,
        handleName: String,
        jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ): String {
        callback.onHandlerCallback(false, "", "")
        return "false"
    }

    /**
     * Only the "wechat" type starts binding; the scene is passed through to login2. Any other or
     * missing type fails at once with empty message and data.
     */
    override fun bindThirdAccount(
        iwvBridgeSource: IWVBridgeSource,
        jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ) {
        val scene: String? = jsonObject.getString("scene")
        val type: String? = jsonObject.getString("type")
        if ("wechat" == type) {
            val accountManager = AccountHelper.getAccountManager()
            accountManager.login2(scene, 1, object
                : ThirdPartyAuthCallback {
                public override fun onFailed(type: Int, msg: String) {
                    callback.onHandlerCallback(false, msg, "")
                }

                override fun onSuccess(type: Int) {
                    callback.onHandlerCallback(true, "bind success", "")
                }
            })
        } else {
            callback.onHandlerCallback(false, "", "")
        }
    }

    /**
     * Removes this source and every cleared reference from all events. An event left with no
     * subscribers is dropped from both collections and unregistered from the environment.
     */
    override fun clearNotifications(iwvBridgeSource: IWVBridgeSource) {
        // A shallow copy of the map lets entries be removed from mListenerMap while its keys are
        // iterated. The lists inside are the same objects, so removeAll edits the live subscriber
        // lists.
        val copyList: kotlin.collections.MutableMap<String, kotlin.collections.ArrayList<WeakReference<IWVBridgeSource>>> =
            kotlin.collections.HashMap(mListenerMap)
        val needRemoveList =
            kotlin.collections.ArrayList<WeakReference<IWVBridgeSource>>()
        for (eventId in copyList.keys) {
            // The removal buffer is reused per event, so it is cleared before each list is
            // scanned.
            needRemoveList.clear()
            val list =
                copyList.get(eventId)
            if (list != null) {
                for (wrf in list) {
                    if (wrf.get() === iwvBridgeSource || wrf.get() == null) {
                        needRemoveList.add(wrf)
                    }
                }
                list.removeAll(needRemoveList)
                if (list.isEmpty()) {
                    mListenerMap.remove(eventId)
                    mRegisteredEventList.remove(eventId)
                    FrameworkManager.getInstance().environment.unregisterNotification(
                        eventId,
                        this
                    )
                }
            }
        }
    }

    override fun copyToClipboard(
        iwvBridgeSource: IWVBridgeSource,
        jsonObject: com.alibaba.fastjson.JSONObject
    ): String {
        val text: String? = jsonObject.getString("text")
        // Requires the source to have a context; a null context throws here before anything is
        // copied.
        copy2Clipboard(iwvBridgeSource.getContext()!!, text)
        return "true"
    }

    override fun getAccountInfo(): com.alibaba.fastjson.JSONObject {
        return accountJson()
    }

    /**
     * Device and app fields are gathered on the first call only and then copied into a new object
     * each time. Per-call values are added afterwards: uid only while logged in, and the network
     * type under both "nettype" and "nt".
     */
    override fun getClientInfo(): com.alibaba.fastjson.JSONObject {
        val clientInfo = com.alibaba.fastjson.JSONObject()
        val context: Context = DiablobaseApp.getInstance().getApplicationContext()
        if (sFixedClientInfo == null) {
            sFixedClientInfo = kotlin.collections.HashMap()
            val info = sFixedClientInfo
            info!!.put("osver", Build.VERSION.RELEASE)
            info.put("brand", Build.BRAND)
            info.put("model", Build.MODEL)
            info.put("cpu", DensityUtils.getCpuInfo())
            info.put("imsi", DensityUtils.getImsi(context))
            info.put("imei", DensityUtils.getImei(context))
            info.put("mac", DensityUtils.getMacAddress(context))
            // Width and height are joined with an "x", e.g. a 1080 by 2340 screen gives
            // "1080x2340".
            info.put(
                "pixels",
                DensityUtils.getScreenWidth().toString() + "x" + DensityUtils.getScreenHeight()
            )
            info.put("platform", DiablobaseApp.getInstance().getOptions().getAppName())
            info.put("uuid", DiablobaseApp.getInstance().getOptions().getUuid())
            info.put("utdid", DiablobaseApp.getInstance().getOptions().getUtdid())
            info.put("channel", DiablobaseApp.getInstance().getOptions().getChannelId())
            info.put("vername", DiablobaseApp.getInstance().getOptions().getAppVersion())
            info.put("vercode", DiablobaseApp.getInstance().getOptions().getAppVersionCode())
            info.put("umid_token", DiablobaseSecurity.getInstance().getUmidToken())
            info.put("terminal", "android")
            info.put("pkg", DiablobaseApp.getInstance().getOptions().getApplicationId())
            info.put("app_key", DiablobaseApp.getInstance().getOptions().getAppKey())
            info.put("app_name", DiablobaseApp.getInstance().getOptions().getAppName())
        }
        // putAll copies the cached entries, so changes the caller makes to the returned object
        // never reach the cache.
        clientInfo.putAll(sFixedClientInfo!!)
        val mgr = AccountHelper.getAccountManager()
        if (mgr.isLogin) {
            clientInfo.put("uid", mgr.ucid)
        }
        val nt: String? = NetworkUtils2.getNetworkType(context)
        clientInfo.put("nettype", nt)
        clientInfo.put("nt", nt)
        return clientInfo
    }

    override fun getTrackId(
        iwvBridgeSource: IWVBridgeSource,
        jsonObject: com.alibaba.fastjson.JSONObject?
    ): String {
        return MetaLogTracker.getInstance().getTrackId()
    }

    override fun getUcId(): Long {
        return AccountHelper.getAccountManager().getUcid()
    }

    /**
     * The success flag and the data string both reflect whether the package is installed. The
     * returned "true" does not depend on the lookup.
     */
    override fun isAppInstalled(
        iwvBridgeSource: IWVBridgeSource,
        jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ): String {
        val pkgName: String? = jsonObject.getString("pkgName")
        val exist =
            PackageHelper.isAppInstalled(
                DiablobaseApp.getInstance().getApplicationContext(),
                pkgName
            )
        callback.onHandlerCallback(exist, "", if (exist) "true" else "false")
        return "true"
    }

    /**
     * Starts the login flow and answers asynchronously. A cancel reports "cancelled", a failure
     * passes the error message, and a success sends the account JSON built after login.
     */
    override fun login(
        iwvBridgeSource: IWVBridgeSource, jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ) {
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("bridge"), object : LoginCallback2 {
            override fun onLoginCancel() {
                callback.onHandlerCallback(false, "cancelled", "")
            }

            override fun onLoginFailed(loginType: String, errorCode: Int, errorMsg: String) {
                callback.onHandlerCallback(false, errorMsg, "")
            }

            override fun onLoginSucceed() {
                callback.onHandlerCallback(true, "", accountJson())
            }
        })
    }

    /**
     * Logs out and answers asynchronously. A failure also shows a retry toast, and a success sends
     * the account JSON built when the callback fires, so it reflects the post-logout state.
     */
    override fun logout(
        iwvBridgeSource: IWVBridgeSource, jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ) {
        val accountManager = AccountHelper.getAccountManager()
        accountManager.logoutWithReason(PageInfo2.of("bridge"),
            object : LogoutCallback {
            public override fun logoutFailed() {
                callback.onHandlerCallback(false, "", "")
                ToastUtils.showAppShortMessage("操作失败，请重试")
            }

            override fun logoutSuccess() {
                callback.onHandlerCallback(true, "", accountJson())
            }
        })
    }

    /**
     * Called by the environment for every event name this object registered.
     */
    public override fun onNotify(notification: Notification2) {
        val list =
            mListenerMap.get(notification.name)
        if (list != null) {
            // Writes the event name into the notification's own bundle under "type" before
            // serializing. Every subscriber therefore sees which event fired, and the bundle
            // itself is changed.
            notification.bundle.putString("type", notification.name)
            for (sourceWrf in list) {
                val source: IWVBridgeSource? = sourceWrf.get()
                // Cleared references are skipped here but left in the list; clearNotifications is
                // what removes them.
                if (source != null) {
                    source.onBridgeEvent(
                        notification.name,
                        JSON.toJSONString(
                            bundle2HashMap(
                                notification.bundle
                            )
                        ),
                        null
                    )
                }
            }
        }
    }

    /**
     * Launches the named package with the given action and data. The launch result goes to the
     * callback both as the flag and as a "true"/"false" string.
     */
    override fun openThirdApp(
        iwvBridgeSource: IWVBridgeSource, jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ): String {
        val pkgName: String? = jsonObject.getString("pkgName")
        val action: String? = jsonObject.getString("action")
        val data: String? = jsonObject.getString("data")
        val success = PackageHelper.launchWithAction(
            iwvBridgeSource.getContext(),
            pkgName,
            action,
            data
        )
        callback.onHandlerCallback(success, "", if (success) "true" else "false")
        return "true"
    }

    override fun openWindow(
        iwvBridgeSource: IWVBridgeSource, jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ): String {
        // Navigation runs on the main thread, so this method returns "true" before the page opens.
        // The real result arrives later through the callback.
        ThreadUtils2.postToMain(Runnable {
            val url: String? = jsonObject.getString("url")
            val params: Bundle = Bundle()
            params.putString("url", url)
            val result: Boolean =
                NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.BROWSER, params)
            callback.onHandlerCallback(result, "", "")
        })
        return "true"
    }

    /**
     * Opens the gallery with a single-image list starting at index 0, e.g. url "a.png" becomes
     * url_list ["a.png"]. Success is reported without waiting for the gallery.
     */
    override fun previewPhoto(
        iwvBridgeSource: IWVBridgeSource, jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ): String {
        val images = java.util.ArrayList<String?>()
        images.add(jsonObject.getString("url"))
        val params: Bundle = BundleBuilder().putStringArrayList("url_list", images).putInt(
            "index",
            0
        ).create()
        PageRouterMapping.SIMPLE_GALLERY.jumpTo(params)
        callback.onHandlerCallback(true, "", "true")
        return "true"
    }

    /**
     * Refreshes first and then reads, so the caller receives the new track id.
     */
    override fun refreshTrackId(
        iwvBridgeSource: IWVBridgeSource,
        jsonObject: com.alibaba.fastjson.JSONObject?
    ): String {
        MetaLogTracker.getInstance().refreshTrackId()
        return MetaLogTracker.getInstance().getTrackId()
    }

    /**
     * Adds the source to the event's list unless the same object is already in it, compared by
     * identity. The environment subscription is made only on the first subscriber of a name,
     * tracked through mRegisteredEventList.
     */
    override fun registerNotification(iwvBridgeSource: IWVBridgeSource, eventId: String) {
        var list =
            mListenerMap[eventId]
        if (list == null) {
            list =
                ArrayList()
            mListenerMap[eventId] = list
        }
        var exist = false
        for (sourceWrf in list) {
            if (sourceWrf.get() === iwvBridgeSource) {
                exist = true
            }
        }
        if (!exist) {
            list.add(WeakReference<IWVBridgeSource>(iwvBridgeSource))
        }
        if (!mRegisteredEventList.contains(eventId)) {
            FrameworkManager.getInstance().environment.registerNotification(eventId, this)
            mRegisteredEventList.add(eventId)
        }
    }

    /**
     * Opens the local album picker limited to one image with the camera allowed. This instance's
     * hash code is used as the request code, and the answer comes back through the result
     * listener.
     */
    override fun selectPhotos(
        iwvBridgeSource: IWVBridgeSource, jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ): String {
        val args = Bundle()
        args.putInt(BundleUtils2.KEY_REQUEST_CODE, hashCode())
        args.putInt(BundleUtils2.KEY_MAX_COUNT, 1)
        args.putString(BundleUtils2.KEY_CONFIRM_TEXT, "确认")
        args.putBoolean(BundleUtils2.KEY_SHOW_CAMERA, true)
        args.putBoolean(BundleUtils2.KEY_ORIGINAL_CHOICE, false)
        var action: Navigation.Action =
            Navigation.Action("cn.brivovia.modules.forum.fragment.LocalAlbumFragment") //forum modules
        action = action.setParams(args)
        action = action.setResultListener(object : IResultListener {
            override fun onResult(bundle: Bundle?) {
                // selected photo path
                ThreadUtils2.postToMain(Runnable {
                    // A missing bundle or an empty selection reports failure. Otherwise the first
                    // Uri is turned into a path, which can still be null for an unknown scheme and
                    // is sent as the data.
                    if (bundle != null) {
                        val uris = bundle.getParcelableArrayList<Uri>("select_album_pictures")
                        if (uris != null && !uris.isEmpty()) {
                            val uri = uris[0]
                            val ctx: Context = iwvBridgeSource.getContext()!!
                            val realFilePath: String? = getRealFilePath(ctx, uri)
                            callback.onHandlerCallback(true, "", realFilePath)
                        } else {
                            callback.onHandlerCallback(false, "", "")
                        }
                    } else {
                        callback.onHandlerCallback(false, "", "")
                    }
                })
            }
        })
        NGNavigation.executeAction(action)
        return "true"
    }

    /**
     * Same picker setup as selectPhotos, but the chosen image is uploaded and the page receives
     * the uploaded URL instead of a local path.
     */
    override fun selectPhotosAndUpload(
        iwvBridgeSource: IWVBridgeSource, jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ): String {
        val args = Bundle()
        args.putInt(BundleUtils2.KEY_REQUEST_CODE, hashCode())
        args.putInt(BundleUtils2.KEY_MAX_COUNT, 1)
        args.putString(BundleUtils2.KEY_CONFIRM_TEXT, "确认")
        args.putBoolean(BundleUtils2.KEY_SHOW_CAMERA, true)
        args.putBoolean(BundleUtils2.KEY_ORIGINAL_CHOICE, false)
        var action: Navigation.Action =
            Navigation.Action("cn.brivovia.modules.forum.fragment.LocalAlbumFragment") //forum modules
        action = action.setParams(args)
        action = action.setResultListener(object : IResultListener {
            override fun onResult(bundle: Bundle?) {
                // selected photo path
                ThreadUtils2.postToMain(Runnable {
                    if (bundle != null) {
                        val uris = bundle.getParcelableArrayList<Uri>("select_album_pictures")
                        if (uris != null && !uris.isEmpty()) {
                            val uri = uris[0]
                            val ctx: Context = iwvBridgeSource.getContext()!!
                            getRealFilePath(ctx, uri)
                            val uploader =
                                ImageUploader(object : ImageUploader.UploadCallback {
                                    override fun uploadFail(requestResult: RequestResult) {
                                        callback.onHandlerCallback(false, "", "")
                                    }

                                    override fun uploadSuccess(uploadResult: UploadResult) {
                                        // upload done
                                        callback.onHandlerCallback(true, "", uploadResult.url)
                                    }
                                })
                            // The image is decoded only to learn its width and height for the
                            // upload call. If the stream cannot be opened or decoded, the non-null
                            // assertion throws and the catch reports failure to the page.
                            try {
                                val ctx2: Context =
                                    DiablobaseApp.getInstance().getApplicationContext()
                                val bitmap = ctx2.contentResolver.openInputStream(
                                    uri
                                )?.use { BitmapFactory.decodeStream(it) }
                                val width = bitmap!!.width
                                val height = bitmap.height
                                val mem = ByteArrayOutputStream()
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mem)
                                // The decoded pixels are released right away because only the
                                // dimensions are passed on; the uploader reads from the Uri.
                                bitmap.recycle()
                                // The outcome is delivered through the upload callback: uploadFail
                                // reports failure, and uploadSuccess sends the URL as data.
                                uploader.upload(uri, 6, width, height, "360", "jpg")
                            } catch (e: Exception) {
                                callback.onHandlerCallback(false, "", "")
                            }
                        } else {
                            callback.onHandlerCallback(false, "", "")
                        }
                    } else {
                        callback.onHandlerCallback(false, "", "")
                    }
                })
            }
        })
        NGNavigation.executeAction(action)
        return "true"
    }

    /**
     * Broadcasts the page's event through the framework environment with the given bundle
     * unchanged.
     */
    override fun sendNotification(iwvBridgeSource: IWVBridgeSource, eventId: String, bundle: Bundle) {
        val env: Environment =
            FrameworkManager.getInstance().environment
        env.sendNotification(eventId, bundle)
    }

    /**
     * The arguments are ignored; the source clears its own translation state and the call always
     * reports true.
     */
    override fun setActivityTranslate(
        iwvBridgeSource: IWVBridgeSource,
        jsonObject: com.alibaba.fastjson.JSONObject
    ): Boolean {
        iwvBridgeSource.clearTranslate()
        return true
    }

    /**
     * The boolean result does not reflect the share; success or failure is sent through the
     * callback by shareContent.
     */
    override fun share(
        iwvBridgeSource: IWVBridgeSource, jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ): Boolean {
        shareContent(jsonObject, callback)
        return true
    }

    /**
     * Handled exactly like share, reading the same fields from the request.
     */
    override fun shareContentById(
        iwvBridgeSource: IWVBridgeSource,
        jsonObject: com.alibaba.fastjson.JSONObject, callback: IWVBridgeHandler.Callback
    ): Boolean {
        shareContent(jsonObject, callback)
        return true
    }

    /**
     * Runs the same steps as startRNRPByNative, including the same manager call and the same
     * defaults.
     */
    override fun startRNByNative(
        iwvBridgeSource: IWVBridgeSource,
        jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ) {
        if (iwvBridgeSource is BaseFragment) {
            val fragment: BaseFragment = iwvBridgeSource as BaseFragment
            val st: String? = AccountHelper.getAccountManager().st
            if (TextUtils.isEmpty(st)) {
                callback.onHandlerCallback(false, "", "")
                return
            }
            var rpStyle = 2
            if (jsonObject.containsKey("style")) {
                rpStyle = jsonObject.getInteger("style")
            }
            var scene: String? = jsonObject.getString("scene")
            if (TextUtils.isEmpty(scene)) {
                scene = "normal"
            }
            val gameId: Long = if (jsonObject.containsKey("gameId")) jsonObject.getLong("gameId") else (999999999).toLong()
            RNRPManager.startRNRPByNative(
                fragment.getActivity(),
                "YOUR_APP_ID",
                st,
                rpStyle,
                scene,
                gameId,
                object : OnRNRPStateChangeListener {
                    public override fun onStart() {
                        callback.onHandlerCallback(true, "", "")
                    }

                    public override fun onFinish(state: Boolean, info: RespInfo) {}
                })
        } else {
            callback.onHandlerCallback(false, "", "")
        }
    }

    override fun startRNRPByNative(
        iwvBridgeSource: IWVBridgeSource,
        jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ) {
        // Needs a fragment source, to supply the activity, and a non-empty service ticket;
        // otherwise it fails at once.
        if (iwvBridgeSource is BaseFragment) {
            val fragment: BaseFragment = iwvBridgeSource as BaseFragment
            val st: String? = AccountHelper.getAccountManager().st
            if (TextUtils.isEmpty(st)) {
                callback.onHandlerCallback(false, "", "")
                return
            }
            // Defaults: style 2 when absent, scene "normal" when missing or empty, and a fixed
            // game id when there is no "gameId" key. For example, {"style":3} gives style 3, scene
            // "normal" and the default id.
            var rpStyle = 2
            if (jsonObject.containsKey("style")) {
                rpStyle = jsonObject.getInteger("style")
            }
            var scene: String? = jsonObject.getString("scene")
            if (TextUtils.isEmpty(scene)) {
                scene = "normal"
            }
            val gameId: Long = if (jsonObject.containsKey("gameId")) jsonObject.getLong("gameId") else (999999999).toLong()
            RNRPManager.startRNRPByNative(
                fragment.getActivity(),
                "YOUR_APP_ID",
                st,
                rpStyle,
                scene,
                gameId,
                object : OnRNRPStateChangeListener {
                    // Success is reported as soon as the flow starts. The finish state and info
                    // are not passed back to the page.
                    public override fun onStart() {
                        callback.onHandlerCallback(true, "", "")
                    }

                    public override fun onFinish(state: Boolean, info: RespInfo) {}
                })
        } else {
            callback.onHandlerCallback(false, "", "")
        }
    }

    /**
     * Same checks and style and scene defaults as startRNRPByNative, but no game id is read or
     * passed.
     */
    override fun startRPByNative(
        iwvBridgeSource: IWVBridgeSource,
        jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ) {
        if (iwvBridgeSource is BaseFragment) {
            val fragment: BaseFragment = iwvBridgeSource as BaseFragment
            val st: String? = AccountHelper.getAccountManager().st
            if (TextUtils.isEmpty(st)) {
                callback.onHandlerCallback(false, "", "")
                return
            }
            var rpStyle = 2
            if (jsonObject.containsKey("style")) {
                rpStyle = jsonObject.getInteger("style")
            }
            var scene: String? = jsonObject.getString("scene")
            if (TextUtils.isEmpty(scene)) {
                scene = "normal"
            }
            RNRPManager.startRPByNative(
                fragment.getActivity(),
                "YOUR_APP_ID",
                st,
                rpStyle,
                scene,
                object : OnRNRPStateChangeListener {
                    public override fun onStart() {
                        callback.onHandlerCallback(true, "", "")
                    }

                    public override fun onFinish(state: Boolean, info: RespInfo) {}
                })
        } else {
            callback.onHandlerCallback(false, "", "")
        }
    }

    /**
     * A null or empty action writes nothing, while a null argument object is still passed to the
     * log builder.
     */
    override fun statBizLog(
        iwvBridgeSource: IWVBridgeSource, action: String?,
        jsonObject: com.alibaba.fastjson.JSONObject?
    ) {
        if (!TextUtils.isEmpty(action)) {
            val bizLogBuilder =
                BizLogBuilder.make(action)
            bizLogBuilder.setArgs(jsonObject).commit()
        }
    }

    override fun toggleKeyboard(
        iwvBridgeSource: IWVBridgeSource, jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ): String {
        // The flag is parsed before the post, so only "true" in any case opens the keyboard and
        // anything else hides it.
        val show: String? = jsonObject.getString("show")
        val parsed = parseBoolean(show)
        ThreadUtils2.postToMain(Runnable {
            if (parsed) {
                // For showing, the view gets focus before the input method is asked to show, since
                // showSoftInput acts on the focused view.
                ViewUtils.setImmersive(iwvBridgeSource.getContext())
                iwvBridgeSource.getSourceView().requestFocus()
                (iwvBridgeSource.getContext()?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.showSoftInput(iwvBridgeSource.getSourceView(), InputMethodManager.SHOW_IMPLICIT)
            } else {
                val cur: Activity? =
                    FrameworkManager.getInstance().environment.currentActivity
                // Hiding needs a current activity; without one nothing is hidden, yet the callback
                // below still reports success.
                if (cur != null) {
                    ViewUtils.hideSoftInput(cur, iwvBridgeSource.getSourceView().windowToken)
                }
            }
            callback.onHandlerCallback(true, "", "true")
        })
        return "true"
    }

    /**
     * Removes this source from one event, and when the list becomes empty, unsubscribes that name
     * from the environment. Cleared references are not removed here, so a list holding only them
     * keeps its subscription until clearNotifications runs.
     */
    override fun unregisterNotification(iwvBridgeSource: IWVBridgeSource, eventId: String) {
        val list =
            mListenerMap[eventId]
        if (list != null) {
            var exist: WeakReference<IWVBridgeSource>? = null
            for (sourceWrf in list) {
                if (sourceWrf.get() === iwvBridgeSource) {
                    exist = sourceWrf
                }
            }
            if (exist != null) {
                list.remove(exist)
            }
            if (list.isEmpty()) {
                mListenerMap.remove(eventId)
                mRegisteredEventList.remove(eventId)
                FrameworkManager.getInstance().environment.unregisterNotification(
                    eventId,
                    this
                )
            }
        }
    }

    /**
     * Upgrades are not performed; the page always receives a failure while the method returns
     * "true".
     */
    override fun upgradeApp(
        iwvBridgeSource: IWVBridgeSource,
        jsonObject: com.alibaba.fastjson.JSONObject,
        callback: IWVBridgeHandler.Callback
    ): String {
        callback.onHandlerCallback(false, "", "")
        return "true"
    }

    companion object {
        /**
         * JSON keys read from share requests by shareContent.
         */
        private const val PARAM_SHARE_PAGE = "sharePage"
        private const val PARAM_SHARE_TITLE = "title"
        private const val PARAM_SHARE_DESC = "desc"
        private const val PARAM_SHARE_IMG_URL = "imgUrl"
        private const val PARAM_SHARE_ICON_URL = "iconUrl"
        private const val PARAM_SHARE_LONG_IMG_URL = "longImgUrl"
        private const val PARAM_SHARE_CONTENT = "shareContent"
        private const val PARAM_SHARE_LINK = "link"

        // device and app info, collected once and shared by all instances
        private var sFixedClientInfo: kotlin.collections.HashMap<String, Any?>? = null
    }
}
