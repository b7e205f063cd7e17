/*
 * Function object that pairs its two arguments, for example (1, "a") becomes Pair(1, "a").
 */
package kotlinx.coroutines.channels

import kotlin.Pair
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

object ZipPair : Lambda<Pair<Any?, Any?>>(2), Function2<Any?, Any?, Pair<Any?, Any?>> {
    override fun invoke(e1: Any?, e2: Any?): Pair<Any?, Any?> = e1 to e2
}
