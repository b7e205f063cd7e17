package model;

/**
 * Paging of the account list of the pull-up login: the page loaded last, and the one to ask for
 * next (-1 once there is none), and how many items all pages hold.
 */
public class PageInfo {

    public int pageNo;
    public int nextPage;
    public int totalCount;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
