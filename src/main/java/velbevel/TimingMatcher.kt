package velbevel

import cn.brivovia.library.network.util.GenericHelper
import com.norrirel.elromex.timingmatcher.AbsVelbeVelInfo

abstract class TimingMatcher<T : AbsVelbeVelInfo, S> {

    abstract fun getMatchTiming(): String

    abstract fun matches(timingInfo: T, src: S): Boolean



    open fun reset() {}

    /**
     * Null means no stat map is attached.
     */
    open fun buildStatMap(src:S): HashMap<String, Any>? {
        return null
    }

    /**
     * Parameters the event's source hands to the prefetch (template values); null means none.
     */
    open fun extractParams(src: S): HashMap<String, Any>? {
        return null
    }


    /**
     * Cached after the first successful lookup, so reflection runs at most once per instance.
     */
    private var entityClass: Class<T>? = null

    // Resolves the generic type argument, falling back to the superclass
    val targetClass: Class<T>
        get() {
            if (entityClass == null) {
                entityClass =
                    GenericHelper.getActualClass(this.javaClass) as Class<T>?
            }
            // Fallback for a subclass of a concrete matcher: when this class declares no type
            // argument, the superclass's argument is used.
            if (entityClass == null) {
                val parentClass = this.javaClass.superclass
                entityClass = GenericHelper.getActualClass(parentClass) as Class<T>?
            }
            // Throws NullPointerException if neither class yields T.
            return entityClass!!
        }

}
