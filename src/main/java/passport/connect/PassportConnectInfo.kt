package passport.connect

import android.os.Bundle
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnectLoading

/**
 * Generated equals, hashCode and copy cover only the constructor properties. copy resets flagA to
 * flagF to false, builds a new loading and shares the same extra Bundle.
 */
data class PassportConnectInfo(
    var url: String?,
    val connectType: String?,
    var targetAppCode: String?,
    var targetBizId: String?,
    var connectScene: String?,
    var vCode: String? = null,
    var passportId: String? = null,
    var traceId: String? = null,
    val extra: Bundle = Bundle(),
) {

    /**
     * Flags start false on every instance, including ones built by the converters.
     */
    private var flagA = false

    private var flagB = false

    private var flagC = false

    private var flagD = false

    private var flagE = false

    private var flagF = false

    /**
     * Each instance gets its own loading object, so it never survives a copy.
     */
    val loading = PassportConnectLoading()

    fun isFlagA() = flagA

    fun isFlagB() = flagB

    fun setFlagD(flagD: Boolean) {
        this.flagD = flagD
    }

    fun setFlagF(flagF: Boolean) {
        this.flagF = flagF
    }

    fun setFlagC(flagC: Boolean) {
        this.flagC = flagC
    }

    fun setFlagE(flagE: Boolean) {
        this.flagE = flagE
    }




    fun setFlagA(flagA: Boolean) {
        this.flagA = flagA
    }

    fun setFlagB(flagB: Boolean) {
        this.flagB = flagB
    }

    fun getConnectSceneValue() = connectScene

    val connectSceneValue
        @JvmName("connectSceneValue") get() = connectScene

    fun getConnectTypeValue() = connectType

    val connectTypeValue
        @JvmName("connectTypeValue") get() = connectType

    fun getExtraValue() = extra

    fun getPassportIdValue() = passportId

    val passportIdValue
        @JvmName("passportIdValue") get() = passportId

    fun getTargetAppCodeValue() = targetAppCode

    val targetAppCodeValue
        @JvmName("targetAppCodeValue") get() = targetAppCode

    fun getTargetBizIdValue() = targetBizId

    val targetBizIdValue
        @JvmName("targetBizIdValue") get() = targetBizId

    fun getTraceIdValue() = traceId

    val traceIdValue
        @JvmName("traceIdValue") get() = traceId

    fun getUrlValue() = url

    val urlValue
        @JvmName("urlValue") get() = url

    fun getVCodeValue() = vCode

    val vCodeValue
        @JvmName("vCodeValue") get() = vCode

    /**
     * False when extra has no "waitAttach" entry.
     */
    val isWaitAttach: Boolean
        get() = extra.getBoolean("waitAttach", false)

    /** Set by the handler when the connect link carries a verification code. */
    var isVCodeScene = false

    /** After a connect succeeds the member's own login is checked once; cleared before the retry. */
    var needMemberLoginCheck = true

    /** A verification-code connect signs the member in, so it must find the member signed in. */
    val isMemberLoginRequired: Boolean
        get() = isVcodeLogin

    fun isFlagD() = flagD

    fun isFlagF() = flagF

    fun isFlagC() = flagC

    fun isFlagE() = flagE

    /** Set once a failed connect was retried (after an auto login or a logout), so it is not retried again. */
    var isRetried = false

    /** The session-renewal auto login runs at most once, on the same mark as the retry. */
    val isAutoLoginRetried: Boolean
        get() = isRetried

    /** Set by a connect that must not sign in by itself when the session asks for renewal. */
    var isAutoLoginDisabled = false

    /** A connect that carries a verification code signs in with it. */
    val isVcodeLogin: Boolean
        get() = !vCode.isNullOrEmpty()

    private var sameConnect = false

    private var switchConnect = false

    private var alreadyLogin = false

    private var passportIdFallback = false

    /** The target account is the one signed in last. */
    fun setSameConnect(same: Boolean) {
        sameConnect = same
    }

    fun isSameConnect() = sameConnect

    /** The target account is another one of the history. */
    fun setSwitchConnect(switch: Boolean) {
        switchConnect = switch
    }

    fun isSwitchConnect() = switchConnect

    /** The connect found the account already signed in. */
    fun setAlreadyLogin(login: Boolean) {
        alreadyLogin = login
    }

    fun isAlreadyLogin() = alreadyLogin

    /** The passport-id connect failed once and the normal connect is used instead. */
    fun setPassportIdFallback(fallback: Boolean) {
        passportIdFallback = fallback
    }

    fun isPassportIdFallback() = passportIdFallback

}
