package com.alibaba.ability.hub

import com.alibaba.ability.builder.IAbilityBuilder

/**
 * 能力管理中心
 */
interface IAbilityHub {
    /**
     * 获取能力生成器
     */
    fun get(name: String, namespace: String?): IAbilityBuilder?
}
