/*
 * Builds H5 sandbox gift page URLs on the NGHost H5_NEW_SERVICE host and opens them through the
 * BROWSER page route, passing the URL and display flags in a Bundle. Game-level pages are keyed on
 * gameId, while the detail and result pages are keyed on the DTO's sceneIdStr. The result dialog
 * is reached only through a login check. When no account is logged in, login starts with a
 * callback that reruns the check on success. Cancel or failure opens nothing.
 */
package gift

import android.os.Bundle
import cn.gallarel.component.brivovia.welfare.model.GameGiftDetailDTO
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.library.network.impl.host.NGHost
import com.r2.diablo.arch.component.navigation.Navigation
import account.login2.LoginCallback2
import app.route.RouteRequest

class GiftRouter {
    companion object {

        /**
         * These base URLs are fixed once when the companion initialises. Each caller appends only
         * the id, so any further query parameters must start with "&".
         */
        private val giftGameUrl = NGHost.H5_NEW_SERVICE.host + "/sandbox/game/gift?gameId="
        private val giftResultUrl = NGHost.H5_NEW_SERVICE.host + "/sandbox/gift/result?sceneId="
        private val giftDetailUrl = NGHost.H5_NEW_SERVICE.host + "/sandbox/gift/detail?sceneId="

        private fun showGiftResultDialog(
            sceneId: String?,
            ut: String?,
            from: String?,
            args: GameGiftDetailDTO
        ) {
            // Unlike the page methods below, transparent is true and dlg_mode is set, so the
            // result page is requested in dialog mode with a transparent background.
            val    url = giftResultUrl + args.sceneIdStr
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("fullscreen", true)
            bundle.putBoolean("transparent", true)
            bundle.putBoolean("has_tolbar", false)
            bundle.putBoolean("dlg_mode", true)
            bundle.putInt(Navigation.KEY_LAUNCH_MODE, 32)
            PageRouterMapping.BROWSER.jumpTo(bundle)
        }

        fun openGiftPage(gameId: Int) {
            // For gameId 123 the URL ends in "/sandbox/game/gift?gameId=123&pn=礼包". The query text
            // is appended as is, not URL-encoded.
            val url = giftGameUrl + gameId.toString() + "&pn=礼包"
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("fullscreen", true)
            bundle.putBoolean("transparent", false)
            bundle.putBoolean("has_tolbar", false)
            bundle.putInt(Navigation.KEY_LAUNCH_MODE, 32)
            PageRouterMapping.BROWSER.jumpTo(bundle)
        }

        fun openGuildGiftPage(gameId: Int) {
            // This is the same page as openGiftPage, with giftType=guild added so the H5 page
            // receives the guild variant.
            val url = giftGameUrl + gameId.toString() + "&pn=礼包&giftType=guild"
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("fullscreen", true)
            bundle.putBoolean("transparent", false)
            bundle.putBoolean("has_tolbar", false)
            bundle.putInt(Navigation.KEY_LAUNCH_MODE, 32)
            PageRouterMapping.BROWSER.jumpTo(bundle)
        }

        fun openGiftDetail(args: GameGiftDetailDTO) {
            // This opens the detail page directly with no login check, unlike
            // openGiftDetailWithLogin.
            val url = giftDetailUrl + args.sceneIdStr
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putBoolean("fullscreen", true)
            bundle.putBoolean("transparent", false)
            bundle.putBoolean("has_tolbar", false)
            bundle.putInt(Navigation.KEY_LAUNCH_MODE, 32)
            PageRouterMapping.BROWSER.jumpTo(bundle)
        }

        // Shows the gift result dialog, asking the user to log in first when needed.
        fun openGiftDetailWithLogin(args: GameGiftDetailDTO) {
            val accountService = AccountHelper.getAccountManager()
            val isLogin = accountService.isLogin
            // Login state is read on each call. Because the callback calls this method again, the
            // state is checked afresh after login before the dialog opens.
            if (isLogin) {
                showGiftResultDialog(args.sceneIdStr, null, null, args)
            } else {
                AccountHelper.getAccountManager().startLogin(RouteRequest.of("gift"),
                    GiftLoginCallback(args)
                )
            }
        }


        /**
         * Holds the DTO so the same gift can be shown after login. Only success re-enters the
         * flow.
         */
        class GiftLoginCallback(private val args: GameGiftDetailDTO): LoginCallback2 {
            override fun onLoginSucceed() {
                openGiftDetailWithLogin(args)
            }

            /**
             * Cancelling leaves the user on the current screen with no dialog.
             */
            override fun onLoginCancel() {

            }

            override fun onLoginFailed(loginType: String?, errorCode: Int, errorMsg: String?) {

            }
        }
    }
}
