package cn.brivovia.library.network.protocal.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging of a list answer. Pages count from 1; nextPage is the page to ask for next, and -1 (or
 * 0) when there is none. It is the request layer's page position (the paging models take it)
 * with the app's defaults and the page count.
 */
public class PageInfo extends com.r2.diablo.arch.component.maso.core.network.net.model.paging.PageInfo
        implements Parcelable {
    public static final int FIRST_PAGE = 1;
    public static final int DEFAULT_SIZE = 10;

    public int pageCount;

    {
        nextPage = FIRST_PAGE;
        size = DEFAULT_SIZE;
    }

    public PageInfo() {
    }

    public PageInfo(int size) {
        this.size = size;
    }

    public static boolean hasNext(PageInfo pageInfo) {
        return pageInfo != null && pageInfo.hasNext();
    }

    public boolean hasNext() {
        return nextPage > 0 && (totalPage <= 0 || nextPage <= totalPage);
    }

    public boolean hasPre() {
        return currPage > FIRST_PAGE;
    }

    public int firstPageIndex() {
        return FIRST_PAGE;
    }

    public int nextPageIndex() {
        return nextPage > 0 ? nextPage : currPage + 1;
    }

    public int prePageIndex() {
        return Math.max(FIRST_PAGE, prePage > 0 ? prePage : currPage - 1);
    }

    public boolean isFirstPage() {
        return currPage <= FIRST_PAGE;
    }

    public int getCurrPage() {
        return currPage;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    /** Back to before the first page; the size stays. */
    public PageInfo resetPage() {
        currPage = 0;
        nextPage = FIRST_PAGE;
        prePage = 0;
        total = 0;
        totalPage = 0;
        pageCount = 0;
        return this;
    }

    /** Takes the paging of an answer; a missing one leaves this unchanged. */
    public void update(PageInfo pageInfo) {
        if (pageInfo == null) {
            return;
        }
        currPage = pageInfo.currPage;
        nextPage = pageInfo.nextPage;
        prePage = pageInfo.prePage;
        if (pageInfo.size > 0) {
            size = pageInfo.size;
        }
        total = pageInfo.total;
        totalPage = pageInfo.totalPage;
        pageCount = pageInfo.pageCount;
    }

    public void copy(PageInfo pageInfo) {
        update(pageInfo);
    }

    protected PageInfo(Parcel in) {
        currPage = in.readInt();
        nextPage = in.readInt();
        prePage = in.readInt();
        size = in.readInt();
        total = in.readInt();
        totalPage = in.readInt();
        pageCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currPage);
        dest.writeInt(nextPage);
        dest.writeInt(prePage);
        dest.writeInt(size);
        dest.writeInt(total);
        dest.writeInt(totalPage);
        dest.writeInt(pageCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PageInfo{currPage=" + currPage + ", nextPage=" + nextPage + ", size=" + size + ", total=" + total + "}";
    }
}
