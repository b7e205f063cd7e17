/*
 * Base class for find-game sub tabs, each describing one category rank tag that arrives in the
 * fragment arguments under "data". Subclasses turn that tag into request parameters and expose
 * their RecyclerView. The base class takes the title from the tag and forwards foreground and
 * background changes to the visible item holders.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.IRequestParams;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbstractFindGameTab;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.IPojo;

import tabmodel.TabModel;

public abstract class SubTab<RP extends IRequestParams, D extends IPojo, M extends TabModel<RP, D>> extends AbstractFindGameTab<RP, D, M> {

    public CategoryRankTagList.CategoryRankTag mCategoryRankTag;

    public SubTab(M model) {
        super(model);
    }

    /**
     * Reads the tag from the bundle arguments on first use and caches it in the public field. If a
     * value was assigned to that field beforehand, the arguments are never read.
     */
    public CategoryRankTagList.CategoryRankTag getCategoryRankTag() {
        if (mCategoryRankTag == null) {
            mCategoryRankTag = getBundleArguments().getParcelable("data");
        }
        return mCategoryRankTag;
    }

    public abstract RP parseRequestParmas(CategoryRankTagList.CategoryRankTag tag);

    /**
     * Final, so every subclass builds its request from the same cached tag through
     * parseRequestParmas.
     */
    @Override
    public final RP getRequestParams() {
        return parseRequestParmas(getCategoryRankTag());
    }

    public CharSequence getTitle() {
        return getCategoryRankTag().getName();
    }

    /**
     * Replays onAttachedToWindow on each ItemViewHolder currently laid out as a child, so visible
     * items react as if newly shown when the tab comes back. onBackground mirrors this with
     * onDetachedFromWindow.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (viewHolder instanceof ItemViewHolder) {
                    ((ItemViewHolder) viewHolder).onAttachedToWindow();
                }
            }
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (viewHolder instanceof ItemViewHolder) {
                    ((ItemViewHolder) viewHolder).onDetachedFromWindow();
                }
            }
        }
    }

    public abstract RecyclerView getRecyclerView();

    @Override
    public String getModuleName() {
        return "zyx";
    }

    @Override
    public boolean canUpdateView() {
        return true;
    }
}
