package com.alibaba.ability.builder

import com.alibaba.ability.IAbility

/**
 * 能力生成器
 *
 * @property lifeCycle 能力周期
 */
interface IAbilityBuilder {

    /**
     * 生成能力
     */
    fun build(): IAbility?

    /**
     * 能力周期
     */
    var lifeCycle: Int
}
