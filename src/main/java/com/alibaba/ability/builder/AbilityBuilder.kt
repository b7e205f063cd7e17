/*
 * Creates a new instance of the given ability class reflectively on every build call, with
 * lifeCycle defaulting to 4.
 */
package com.alibaba.ability.builder

import com.alibaba.ability.IAbility

/**
 * 能力生成器
 *
 * @property abilityClass 能力类
 * @property lifeCycle 能力周期
 */
open class AbilityBuilder<T : IAbility>(private val abilityClass: Class<T>,
                                   override var lifeCycle: Int = 4) : IAbilityBuilder {

    override fun build(): T? {
        return try {
            abilityClass.newInstance()
        }catch (e: Throwable){
            // Any construction failure returns null.
            null
        }
    }
}
