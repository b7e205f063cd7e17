package tabmodel;

/**
 * Loads the data of a find-game tab: the first page for the tab's request params, then the next
 * pages.
 */
public abstract class TabModel<RP, D> {

    public abstract void loadData(RP requestParams, TabDataCallback<D> callback);

    public abstract void loadNextPage(TabDataCallback<D> callback);
}
