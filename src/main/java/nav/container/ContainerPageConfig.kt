package nav.container

import com.r2.diablo.arch.component.navigation.Navigation

/**
 * Built only through ContainerBuilder.build(), which copies the builder's current page type into
 * the new config.
 */
class ContainerPageConfig private constructor(
    var pageType: Navigation.PageType
) {
    /**
     * Mutable builder whose equality and hash depend only on pageType. Changing pageType while the
     * builder is a map key or set member breaks lookups.
     */
    class ContainerBuilder(var pageType: Navigation.PageType) {


        /**
         * Get page type value.
         *
         * @return the unified page type value.
         */
        val pageTypeValue: Navigation.PageType
            get() = pageType


        /**
         * 以指定的页面类型创建新的 Builder
         *
         * @param pageType the unified container page type
         * @return a new builder
         */
        fun withPageType(pageType: Navigation.PageType = this.pageType): ContainerBuilder {
            // Returns a new builder and leaves this one unchanged. With no argument it copies the
            // current page type.
            return ContainerBuilder(pageType)
        }



        /**
         * build the ContainerPageConfig
         */
        fun build(): ContainerPageConfig {
            // Assigns the value at build time, so later setPageTypeChecked calls never change
            // configs already built.
            return ContainerPageConfig(
                pageType
            )
        }

        /**
         * Set page type checked.
         *
         * @param pageType the unified container page type
         */
        fun setPageTypeChecked(pageType: Navigation.PageType) {
            // Stores the value as given, with no validation here.
            this.pageType = pageType
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContainerBuilder) return false

            if (pageType != other.pageType) return false

            return true
        }

        override fun hashCode(): Int {
            return pageType.hashCode()
        }

        override fun toString(): String {
            return "Builder(caldeTroPageType=$pageType)"
        }
    }

}
