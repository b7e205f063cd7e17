/*
 * Keeps one process-wide pool of at most three ContainerFragment instances, keyed by tag, that are
 * created ahead of need and handed out once. addFragment and preloadFragment build a fragment
 * marked with an "instance_from_cache" argument and store it under its tag; preloadFragment also
 * starts loading a url into it. takeFragment removes and returns the stored fragment and records
 * the tag, after which preloadFragment refuses that tag. The map and the tag list are plain
 * unsynchronized collections.
 */
package buildinfo

import androidx.annotation.UiThread
import app.util.BundleBuilder2
import com.r2.diablo.unified_container.ContainerFragment
import com.r2.diablo.unified_container.ContainerManager

/**
 * 单例的ContainerFragment的缓存，使用一组ContainerFragment相应的缓存TAG的集合来保证同一类请求的ContainerFragment的唯一性。
 *
 * 这样一来一组需要同一tag的ContainerFragment可以共同使用一个缓存的ContainerFragment，例如：
 * A、B同时为添加卡片页，使用同一个tag可以共同使用预加载的ContainerFragment
 *
 */
class ContainerFragmentCache private constructor() {

    companion object {

        /**
         * Once three tags are held, add and preload return false until takeFragment frees a slot.
         */
        private const val MAX_CACHED_FRAGMENTS = 3

        fun getInstance() = ContainerFragmentCacheHolder.instance

        object ContainerFragmentCacheHolder {
            /**
             * The nested holder object is initialized on first access, so the single cache is
             * created lazily by the JVM class loading rules.
             */
            val instance = ContainerFragmentCache()
        }
    }


    /**
     * 这儿必须LinkedHashMap，表示有序
     */
    private val fragmentsByTag = LinkedHashMap<String, ContainerFragment>()

    /**
     * 如果已经使用过这个tag，我们不在预加载对应的ContainerFragment
     */
    private val usedTags = mutableListOf<String>()

    /**
     * 尝试获得对应的缓存ContainerFragment，并删除缓存。
     */
    @UiThread
    fun takeFragment(tag: String?): ContainerFragment? {
        // A null tag returns null without recording anything.
        if (tag != null) {

            // 记录tag
            if (!usedTags.contains(tag)) {
                // The tag is recorded even when nothing is cached for it, so a later
                // preloadFragment with this tag is refused.
                usedTags.add(tag)
            }

            val iterator = fragmentsByTag.iterator()

            while (iterator.hasNext()) {
                val next = iterator.next()

                if (next.key == tag) {
                    // Removing through the iterator frees a slot: with A, B and C cached, taking B
                    // leaves A and C and lets one more fragment be added.
                    iterator.remove()

                    return next.value
                }
            }
        }

        return null
    }

    /**
     * 添加一个FragmentCache
     *
     * @param tag
     * @return true: 表示将要加入这个新的缓存
     */
    @UiThread
    fun addFragment(tag: String): Boolean {
        // 容器池没有初始化
        if (!ContainerManager.isReady()) {
            return false
        }

        // 缓存的fragment总数已满
        if (fragmentsByTag.size >= MAX_CACHED_FRAGMENTS) {
            return false
        }

        // 已经缓存过这个tag
        if (fragmentsByTag.containsKey(tag)) {
            // Unlike preloadFragment, this method does not check usedTags, so an already taken tag
            // can be cached again.
            return false
        }

        val fragment = ContainerFragment()
        val arguments = BundleBuilder2()
                .put("instance_from_cache", true)
                .build()
        fragment.arguments = arguments
        fragmentsByTag[tag] = fragment

        return true
    }

    /**
     * 添加一个FragmentCache并预加载url
     *
     * @param tag
     * @param url
     * @return true: 表示将要加入这个新的缓存
     */
    fun preloadFragment(tag: String, url: String): Boolean {
        // 记录过这个tag的就不进行预加载
        if (usedTags.contains(tag)) {
            return false
        }

        // 容器池没有初始化
        if (!ContainerManager.isReady()) {
            return false
        }

        // 缓存的fragment总数已满
        if (fragmentsByTag.size >= MAX_CACHED_FRAGMENTS) {
            return false
        }

        // 已经缓存过这个tag
        if (fragmentsByTag.containsKey(tag)) {
            return false
        }

        val fragment = ContainerFragment()
        val arguments = BundleBuilder2()
                .put("instance_from_cache", true)
                .build()
        fragment.arguments = arguments
        fragmentsByTag[tag] = fragment

        // The fragment is stored before the url load starts, so a takeFragment right after this
        // call already finds it.
        fragment.preloadUrl(url)

        return true
    }

}
