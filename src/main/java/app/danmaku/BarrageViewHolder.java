/*
 * Holder that shows one Barrage's content as text in R.id.danmaku_tv, with an owner background
 * when the barrage is the user's own and a plain one otherwise.
 */
package app.danmaku;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.brivovia.library.videoloader.R;
import cn.brivovia.library.videoloader.view.DanmakuScreen;
import cn.brivovia.library.videoloader.view.adapter.Barrage;

public class BarrageViewHolder extends DanmakuScreen.DanmakuHolder<Barrage> {
    public static final int LAYOUT = R.layout.layout_live_danmaku_item_hori;
    private final AppCompatTextView contentView;

    public BarrageViewHolder(int lineIndex, View itemView) {
        super(lineIndex, itemView);
        // Looked up once per holder, so the inflated layout must contain danmaku_tv for onBind to
        // set text.
        contentView = itemView.findViewById(R.id.danmaku_tv);
    }

    @Override
    public void onBind() {
        super.onBind();
        Barrage data = getData();
        // Both branches set a background, so the result depends only on the current data's
        // isSelf() and not on anything bound before.
        if (data.isSelf()) {
            view.setBackgroundResource(R.drawable.ag_bg_danmaku_item_owner_bg);
        } else {
            view.setBackgroundResource(R.drawable.ag_bg_danmaku_item_bg);
        }
        contentView.setText(data.getContent());
    }

    /**
     * Same timestamp that BarrageHolderFactory returns as the item id.
     */
    @Override
    public long getTimestamp() {
        return getData().timestamp;
    }
}
