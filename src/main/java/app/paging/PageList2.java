/*
 * Holds one page of Parcelable items together with the PageInfo describing that page. Both are
 * kept by reference, without copying, and can be replaced through the setters.
 */
package app.paging;

import android.os.Parcelable;

import com.r2.diablo.arch.component.maso.core.network.net.model.paging.PageInfo;

import java.util.ArrayList;

public class PageList2<T extends Parcelable> {
    private PageInfo pageInfo;
    private ArrayList<T> items;

    /**
     * Neither argument is checked, so either may be null.
     */
    public PageList2(ArrayList<T> items, PageInfo pageInfo){
        this.items = items;
        this.pageInfo = pageInfo;
    }

    public PageInfo getPageInfo(){
        return this.pageInfo;
    }

    public ArrayList<T> getItems(){
        return this.items;
    }

    public void setPageInfo(PageInfo pageInfo){
        this.pageInfo = pageInfo;
    }

    public void setItems(ArrayList<T> items){
        this.items = items;
    }
}
