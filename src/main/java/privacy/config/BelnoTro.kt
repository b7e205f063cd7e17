/*
 * Holds a fixed set of privacy settings built through its nested Builder: a service factory, a
 * protocol factory, a protocol stat object and a browsing flag. The Builder starts with default
 * implementations of all three and browsing enabled. Each with-method replaces one value and
 * returns the same Builder for chaining, and build copies the current values into a new BelnoTro.
 * The private constructor means instances come only from build.
 */
package privacy.config

import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocol
import com.r2.diablo.oneprivacy.protocol.IPrivacyProtocolStat
import com.r2.diablo.oneprivacy.protocol.IPrivacyService
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyOrangeServiceFactory
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolFactory
import com.r2.diablo.oneprivacy.protocol.impl.PrivacyProtocolStat

class BelnoTro private constructor(builder: Builder) {
    private val serviceFactory: IPrivacyService.Factory
    private val protocolFactory: IPrivacyProtocol.Factory
    private val protocolStat: IPrivacyProtocolStat
    private val browsingEnabled: Boolean

    fun getServiceFactory(): IPrivacyService.Factory {
        return serviceFactory
    }

    fun getProtocolFactory(): IPrivacyProtocol.Factory {
        return protocolFactory
    }

    fun getProtocolStat(): IPrivacyProtocolStat {
        return protocolStat
    }

    fun isBrowsingEnabled(): Boolean {
        return browsingEnabled
    }

    init {
        serviceFactory = builder.serviceFactory
        protocolFactory = builder.protocolFactory
        protocolStat = builder.protocolStat
        browsingEnabled = builder.browsingEnabled
    }

    class Builder {
        var protocolFactory: IPrivacyProtocol.Factory
        var protocolStat: IPrivacyProtocolStat
        var serviceFactory: IPrivacyService.Factory
        var browsingEnabled: Boolean

        /**
         * These defaults let build succeed with no with-calls; each new Builder creates its own
         * fresh default objects.
         */
        constructor() {
            serviceFactory = PrivacyOrangeServiceFactory()
            protocolFactory = PrivacyProtocolFactory()
            protocolStat = PrivacyProtocolStat()
            browsingEnabled = true
        }

        fun withServiceFactory(privacyServiceFactory: IPrivacyService.Factory): Builder {
            this.serviceFactory = privacyServiceFactory
            return this
        }

        fun withProtocolFactory(privacyProtocolFactory: IPrivacyProtocol.Factory): Builder {
            this.protocolFactory = privacyProtocolFactory
            return this
        }

        /**
         * Takes the concrete PrivacyProtocolStat class rather than the field's interface type, so
         * other IPrivacyProtocolStat implementations can only be set by assigning protocolStat
         * directly.
         */
        fun withProtocolStat(privacyProtocolStat: PrivacyProtocolStat): Builder {
            this.protocolStat = privacyProtocolStat
            return this
        }

        fun withBrowsingEnabled(enableBrowsingType: Boolean): Builder {
            this.browsingEnabled = enableBrowsingType
            return this
        }

        /**
         * Values are copied at construction, so later changes to this Builder do not affect a
         * BelnoTro already built.
         */
        fun build(): BelnoTro {
            return BelnoTro(this)
        }
    }
}
