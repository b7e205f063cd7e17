package passport.connect

import android.os.Bundle
import com.r2.diablo.sdk.passport.account.connect.imp.PassportConnectLoading

/**
 * Generated equals, hashCode and copy cover only the constructor properties. copy resets flagA to
 * flagF to false, builds a new loading and shares the same extra Bundle.
 */
data class PassportConnectInfo(
    private var url: String?,
    private val connectType: String?,
    private var targetAppCode: String?,
    private var targetBizId: String?,
    private var connectScene: String?,
    private var vCode: String? = null,
    private var passportId: String? = null,
    private var traceId: String? = null,
    private val extra: Bundle = Bundle(),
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
    private val loading = PassportConnectLoading()

    fun isFlagA() = flagA

    fun isFlagB() = flagB

    fun setConnectScene(connectScene: String?) {
        this.connectScene = connectScene
    }

    fun setFlagD(flagD: Boolean) {
        this.flagD = flagD
    }

    fun setFlagF(flagF: Boolean) {
        this.flagF = flagF
    }

    fun setPassportId(passportId: String?) {
        this.passportId = passportId
    }

    fun setFlagC(flagC: Boolean) {
        this.flagC = flagC
    }

    fun setFlagE(flagE: Boolean) {
        this.flagE = flagE
    }

    fun setTargetAppCode(targetAppCode: String?) {
        this.targetAppCode = targetAppCode
    }

    fun setTargetBizId(targetBizId: String?) {
        this.targetBizId = targetBizId
    }

    fun setTraceId(traceId: String?) {
        this.traceId = traceId
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun setVCode(vCode: String?) {
        this.vCode = vCode
    }

    fun setFlagA(flagA: Boolean) {
        this.flagA = flagA
    }

    fun setFlagB(flagB: Boolean) {
        this.flagB = flagB
    }

    fun getConnectSceneValue() = connectScene

    fun getConnectTypeValue() = connectType

    fun getExtraValue() = extra

    fun getLoading() = loading

    fun getPassportIdValue() = passportId

    fun getTargetAppCodeValue() = targetAppCode

    fun getTargetBizIdValue() = targetBizId

    fun getTraceIdValue() = traceId

    fun getUrlValue() = url

    fun getVCodeValue() = vCode

    /**
     * False when extra has no "waitAttach" entry.
     */
    fun isWaitAttach() = extra.getBoolean("waitAttach", false)

    fun isFlagD() = flagD

    fun isFlagF() = flagF

    fun isFlagC() = flagC

    fun isFlagE() = flagE

    /**
     * Reads the same fields as the get*Value methods.
     */
    fun getUrl() = url

    fun getConnectType() = connectType

    fun getTargetAppCode() = targetAppCode

    fun getTargetBizId() = targetBizId

    fun getConnectScene() = connectScene

    fun getVCode() = vCode

    fun getPassportId() = passportId

    fun getTraceId() = traceId

    fun getExtra() = extra

}
