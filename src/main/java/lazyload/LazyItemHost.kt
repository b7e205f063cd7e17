package lazyload

/**
 * 描述: ItemData 需要实现的接口
 */

interface LazyItemHost {

    /**
     * 获取当前的Loader
     */
    fun getLazyLoader(): LazyItemLoader<out LazyItemHost, out Any?>?

    fun setLazyLoader(loader: LazyItemLoader<out LazyItemHost, out Any?>)

}
