/*
 * Holds one shared IAbilityHub; reading it before assignment throws, and init does nothing.
 */
package app.ability

import com.alibaba.ability.hub.IAbilityHub
import kotlin.jvm.JvmStatic

object AbilityHubHolder {
    @JvmStatic
    lateinit var abilityHub: IAbilityHub

    @JvmStatic
    fun init() {}
}
