/*
 * Draws a group header row whose title is the group name, with the group's count in parentheses
 * when that count is positive.
 */
package cn.brivovia.modules.forum.forumuser.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.modules.forum.forumuser.model.pojo.ForumUserData;

/**
 * 列表头的ViewHolder，显示分组名及数量
 */
public class ForumActiveUserHeadVH extends ItemViewHolder<ForumUserData> {
    public TextView tvTitle;
    public static final int RES_ID = R.layout.forum_community_type;

    public ForumActiveUserHeadVH(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);
        tvTitle = (TextView) $(R.id.tv_title);
    }

    @Override
    public void onBindItemData(ForumUserData data) {
        super.onBindItemData(data);
        tvTitle.setText(data.nickName);
        // With groupName "管理" and groupNum 3 the title is "管理(3)", and a groupNum of 0 or below
        // shows the bare name with no count.
        String titleText = "";
        if(data.groupNum>0){
            titleText = data.groupName + "(" + data.groupNum + ")";
        } else {
            titleText = data.groupName ;
        }
        // This text replaces the nickName set earlier in the method, so the header shows the group
        // text.
        tvTitle.setText(titleText);
    }
}
