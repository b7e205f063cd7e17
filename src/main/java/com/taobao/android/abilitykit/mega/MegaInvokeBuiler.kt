/*
 * Builds abilities of the given class, passing the fixed value 4 to AbilityBuilder.
 */
package com.taobao.android.abilitykit.mega

import com.alibaba.ability.IAbility
import com.alibaba.ability.builder.AbilityBuilder

class MegaInvokeBuiler<T : IAbility> constructor(abilityClass: Class<T>) : AbilityBuilder<T>(abilityClass, 4) {
}
