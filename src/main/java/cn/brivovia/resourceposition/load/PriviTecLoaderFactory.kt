package cn.brivovia.resourceposition.load

/**
 * Used as a no-argument function that builds a new PriviTecLoader on every call.
 */
internal object PriviTecLoaderFactory : () -> PriviTecLoader {
    override fun invoke(): PriviTecLoader {
        return PriviTecLoader()
    }
}
