// Stand-in for the mega ability SDK: an ability, made by its builder.
package com.alibaba.ability;

public interface IAbility {
}
