/*
 * Receives calls from LazyItemLoader to show placeholders and bind item data.
 */
package lazyload

interface LazyItemCallback<D : LazyItemHost, T> {

    fun showPlaceHolder()

    fun isVisibleToUser(): Boolean

    fun bindOrLoadLazyItemData(data: D)

    fun bindLazyItem(data: T)

}
