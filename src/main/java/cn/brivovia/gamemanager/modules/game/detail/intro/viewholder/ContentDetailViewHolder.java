/*
 * Binds one ContentDetail into a list row, showing its description under a title built from its
 * content.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.ContentDetail;

public class ContentDetailViewHolder extends ItemViewHolder<ContentDetail> {

    /**
     * Layout inflated for this row type; the two TextViews looked up in the constructor must exist
     * in it.
     */
    public static final int RES_ID = R.layout.layout_game_content_detail_vh;

    private TextView mTvContentTitle;
    private TextView mTvContentDesc;

    public ContentDetailViewHolder(View view) {
        super(view);
        mTvContentTitle = (TextView) $(R.id.tvContentTitle);
        mTvContentDesc = (TextView) $(R.id.tvContentDesc);
    }

    @Override
    public void onBindItemData(ContentDetail contentDetail) {
        super.onBindItemData(contentDetail);
        mTvContentDesc.setText(contentDetail.description);
        // The title gets a leading middle dot and space, so content "Combat" is shown as "·
        // Combat".
        mTvContentTitle.setText(String.format("· %s", contentDetail.content));
    }
}
