/*
 * Extends a multi-type view holder factory over BetaTaskGameItem, passes the view type resolver
 * straight to it, and requires subclasses to bind an AbsGameIntroViewModel.
 */
package app.gameintro;

import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.AbsGameIntroViewModel;

import adapter.BetaTaskGameItem;

public abstract class GameIntroViewHolder extends MultiTypeViewHolderFactory<BetaTaskGameItem> {

    public GameIntroViewHolder(ViewTypeResolver<BetaTaskGameItem> viewTypeResolver) {
        super(viewTypeResolver);
    }

    public abstract void bindViewModel(AbsGameIntroViewModel model);

}
