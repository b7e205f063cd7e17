/*
 * A blank divider row with no bound data and no click handling; it only supplies its layout
 * through RES_ID.
 */
package cn.brivovia.modules.forum.forumuser.viewholder;

import android.view.View;

import cn.gardero.hradapter.viewholder.ObjectItemViewHolder;
import cn.brivovia.gamemanager.modules.legacy.R;

/**
 * 空白分割线
 */
public class ForumActiveUserEmptyVH extends ObjectItemViewHolder {

    public static final int RES_ID = R.layout.forum_vh_weekly_active_user_class_divider;

    public ForumActiveUserEmptyVH(View itemView) {
        super(itemView);
    }
}
