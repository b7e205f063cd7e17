package loadmore;

/**
 * Asked for the next page when a list's load-more footer comes into view or its retry is clicked.
 */
public interface LoadMoreListener {

    void onLoadMore();
}
