/*
 * Adapts a plain LoadStrategy into a PositionLoader while keeping every base default.
 */
package app.position

import cn.brivovia.resourceposition.load.LoadStrategy

class StrategyPositionLoader(
    private val loadStrategy: LoadStrategy,
) : PositionLoader() {

    override fun getLoadStrategy(): LoadStrategy = loadStrategy
}
