/*
 * Opens a content item in one of two routed pages. Moment content goes to the moment feed flow
 * with its id, the parcelled content, the caller's source and a scene context holding the game id.
 * All other content goes to the post detail page with only the id and the content, so gameId and
 * src are not used there.
 */
package content

import app.util.BundleBuilder2
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping
import cn.brivovia.gamemanager.model.content.Content
import cn.brivovia.library.nav.NGNavigation
import java.util.HashMap

object ContentNavigator {

    fun navigateToContent(content: Content, gameId: String, src: String) {
        if (content.isMomentContent) {
            // A HashMap is built here because the bundle stores it through putSerializable, and
            // HashMap is Serializable.
            val sceneContext: HashMap<String, String> =
                HashMap<String, String>(2).apply {
                    put("gameId", gameId)
                }
            NGNavigation.jumpToPageTypeWithBundle(
                PageRouterMapping.MOMENT_FEED_FLOW,
                BundleBuilder2()
                    .putString("content_id", content.contentId)
                    .putParcelable("content", content)
                    .putString("source", src)
                    .putSerializable("scene_context", sceneContext).bundle,
            )
        } else {
            NGNavigation.jumpToPageTypeWithBundle(
                PageRouterMapping.POST_DETAIL,
                BundleBuilder2()
                    .putString("content_id", content.contentId)
                    .putParcelable("content", content).bundle,
            )
        }
    }
}
