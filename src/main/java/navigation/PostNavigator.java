package navigation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.library.nav.NGNavigation;

/**
 * Opens the post detail page with the arguments PostDetailFragment reads.
 */
public class PostNavigator {

    /**
     * @param commentId      the comment to scroll to, or null
     * @param showPostDialog whether the reply box opens at once
     * @param source         the scene code the page reports as its source
     * @param sceneContext   extra scene values, such as the board id; may be null
     */
    public static void openPostDetail(@NonNull Content content, @Nullable String commentId, @Nullable String columnName,
                                      String recId, boolean read, boolean showPostDialog, String source,
                                      @Nullable HashMap<String, String> sceneContext) {
        Bundle bundle = new Bundle();
        bundle.putString("content_id", content.contentId);
        bundle.putString("rec_id", recId);
        bundle.putInt("tid", content.getBoardId());
        if (commentId != null) {
            bundle.putString("comment_id", commentId);
        }
        bundle.putBoolean("bool", showPostDialog);
        bundle.putBoolean("content_read", read);
        bundle.putString("source", source);
        if (sceneContext != null) {
            bundle.putSerializable("scene_context", new HashMap<>(sceneContext));
        }
        bundle.putString("column_name", columnName);
        bundle.putParcelable("content", content);
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.POST_DETAIL, bundle);
    }
}
