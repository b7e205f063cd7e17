/*
 * Keeps the Mtop client registered under the SolleTo tag in step with login state and builds
 * service interfaces on it. initialize() copies the login adapter's current session into the
 * client. It also registers an interceptor that writes encrypted public parameters into the
 * jym-meta header before each synchronous or callback request. updateSession() later replaces the
 * session header, or blanks it, as login changes.
 */
package com.r2.diablo.sdk.jym.trade.mtop

import android.text.TextUtils
import app.publicparams.PublicParams
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade
import com.r2.diablo.sdk.jym.trade.api.SessionInfo
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import app.api.convert.InterceptorRegistry
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.intf.MtopSetting

object MtopManager {

    // Looked up on every access, the Mtop instance registered under the SolleTo tag
    private val mtop2: Mtop
        get() = DiablobaseData.getInstance().getMtop("SolleTo")

    fun <T> createService(serviceCls: Class<T>): T {
        return DiablobaseData.getInstance().createMTopInterface("SolleTo", serviceCls);
    }

    fun initialize() {
        val mtop = mtop2
        // With no session info nothing is set here, but the interceptor below is still registered.
        SolleToFacade.getLoginAdapter().getSessionInfo()?.run {
            mtop.B(sessionId, userId)
            MtopSetting.setParam(mtop.j(), "HEADER", "jym-session-id", sessionId)
        }
        InterceptorRegistry.addInterceptor(mtop2, object : Interceptor {
            fun addClientInfo() {
                // Read again on every request; a null or empty value leaves any jym-meta header
                // set earlier unchanged.
                PublicParams.getEncryptedPublicParams()?.let {
                    if (!TextUtils.isEmpty(it)) {
                        MtopSetting.setParam(mtop.j(), "HEADER", "jym-meta", it)
                    }
                }
            }

            override fun intercept(chain: Interceptor.Chain?): MtopResponse? {
                addClientInfo()
                // A null chain returns null and sends nothing.
                return chain?.proceed(chain.request());
            }

            override fun interceptWithCallback(
                chain: Interceptor.Chain?,
                listener: IRemoteBaseListener?
            ) {
                addClientInfo()
                chain?.enqueue(chain.request(), listener);
            }

        })
    }

    fun updateSession(sessionInfo: SessionInfo?) {
        mtop2.apply {
            sessionInfo?.run {
                B(sessionId, userId)
                MtopSetting.setParam(j(), "HEADER", "jym-session-id", sessionId)
            } ?: run {
                MtopSetting.setParam(j(), "HEADER", "jym-session-id", "")
                x()
            }
        }
    }
}
