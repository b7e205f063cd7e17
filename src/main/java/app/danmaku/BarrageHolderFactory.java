/*
 * Adapter that creates barrage holders for a DanmakuScreen. It inflates either a given layout or
 * BarrageViewHolder.LAYOUT, and keys each Barrage by its timestamp.
 */
package app.danmaku;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.brivovia.library.videoloader.view.DanmakuScreen;
import cn.brivovia.library.videoloader.view.adapter.Barrage;

/**
 * 直播间的弹幕数据 Holder 生成工厂
 */
public class BarrageHolderFactory extends DanmakuScreen.DanmakuAdapter<Barrage> {
    /**
     * Zero means no layout was given, which is what the no-argument constructor leaves, and makes
     * onCreateView fall back to BarrageViewHolder.LAYOUT.
     */
    private int layoutRes;

    public BarrageHolderFactory() {

    }

    public BarrageHolderFactory(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public DanmakuScreen.DanmakuHolder onCreateView(int viewType, LayoutInflater inflater, ViewGroup root) {
        if (layoutRes == 0) {
            // viewType is passed on as the holder's lineIndex; attachToRoot is false, so the view
            // is returned without being added to root.
            return new BarrageViewHolder(viewType, inflater.inflate(BarrageViewHolder.LAYOUT, root, false));
        }
        return new BarrageViewHolder(viewType, inflater.inflate(layoutRes, root, false));
    }

    @Override
    public long getItemId(Barrage data) {
        // Two barrages with the same timestamp get the same item id.
        return data.timestamp;
    }

    @Override
    public int getItemType(Barrage data) {
        return super.getItemType(data);
    }
}
