package adapter;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

/**
 * A row of the game detail, comment and beta task lists: what the row's holder shows and the view
 * type it is shown with.
 */
public interface BetaTaskGameItem<T> extends TypeItem<T> {

    @Override
    T getEntry();

    @Override
    int getItemType();
}
