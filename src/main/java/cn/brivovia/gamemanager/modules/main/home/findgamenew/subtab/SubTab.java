/*
 * Base for the find-game sub tabs. Each subclass turns a CategoryRankTag, read lazily from the
 * bundle key "data", into its own request params, and names the RecyclerView whose visible item
 * holders are told when the tab goes to background or foreground. getRequestParams is final, so
 * params always come from the tag through parseRequestParmas.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab;

import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.pojo.CategoryRankTagList;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.pojo.request.IRequestParams;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.procotol.AbstractFindGameTab;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.procotol.IPojo;

import tabmodel.TabModel;

public abstract class SubTab<RP extends IRequestParams, D extends IPojo, M extends TabModel<RP, D>> extends AbstractFindGameTab<RP, D, M> {

    /**
     * Cached tag, filled by getCategoryRankTag on first use while it is still null.
     */
    public CategoryRankTagList.CategoryRankTag mCategoryRankTag;

    public SubTab(M mModel) {
        super(mModel);
    }

    @Override
    public String getModuleName() {
        return "zyx";
    }

    public abstract RP parseRequestParmas(CategoryRankTagList.CategoryRankTag categoryRankTag);

    @Override
    public final RP getRequestParams() {
        return parseRequestParmas(getCategoryRankTag());
    }


    /**
     * The bundle is read only while the cache is null, so a tag placed on the field directly takes
     * precedence. If the bundle has no "data" entry, the result stays null and the bundle is read
     * again on the next call.
     */
    public CategoryRankTagList.CategoryRankTag getCategoryRankTag() {
        if (mCategoryRankTag == null) {
            mCategoryRankTag = getBundleArguments().getParcelable("data");
        }
        return mCategoryRankTag;
    }

    /**
     * Precondition: a tag must be available, because getName is called on it directly.
     */
    public CharSequence getTitle() {
        return getCategoryRankTag().getName();
    }

    public abstract RecyclerView getRecyclerView();

    @Override
    public void onBackground() {
        super.onBackground();
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            // Only children currently attached to the RecyclerView are visited, so recycled
            // off-screen holders get no callback. Holders that are not ItemViewHolder are skipped.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (viewHolder instanceof ItemViewHolder) {
                    ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                    itemViewHolder.onDetachedFromWindow();
                }
            }
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            // Mirrors onBackground: after the superclass call, each visible ItemViewHolder gets
            // onAttachedToWindow.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if (viewHolder instanceof ItemViewHolder) {
                    ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                    itemViewHolder.onAttachedToWindow();
                }
            }
        }
    }

    /**
     * 只有主Tab懒加载 Sub Tab不需要懒加载，都是一屏加载
     */

    @Override
    public boolean canUpdateView() {
        return true;
    }
}
