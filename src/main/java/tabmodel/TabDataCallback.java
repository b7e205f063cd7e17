package tabmodel;

/**
 * Result of loading one page of a find-game tab.
 */
public interface TabDataCallback<D> {

    void onSuccess(D data);

    void onFailure(String errorCode, String errorMessage);
}
