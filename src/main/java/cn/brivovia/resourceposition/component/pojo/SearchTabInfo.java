/*
 * Holds one search-page tab's name, id, web address and page name, and lets it cross Android
 * Parcel boundaries by writing the four strings in `writeToParcel` and reading them back through
 * `CREATOR` and the Parcel constructor.
 */
package cn.brivovia.resourceposition.component.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 描述  搜索页tab
 */
@Keep
public class SearchTabInfo implements Parcelable {
    private String name;
    private String tabId;
    private String webUrl;
    private String pageName;


    public String getName() {
        return name;
    }

    public String getPageName() {
        return pageName;
    }

    public String getTabId() {
        return tabId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order name, tabId, webUrl, pageName must match the read order in the Parcel
        // constructor; changing one side alone shifts every value into the wrong field.
        out.writeString(name);
        out.writeString(tabId);
        out.writeString(webUrl);
        out.writeString(pageName);
    }

    public static final Creator<SearchTabInfo> CREATOR = new Creator<SearchTabInfo>() {

        @Override
        public SearchTabInfo createFromParcel(Parcel in) {
            return new SearchTabInfo(in);
        }

        @Override
        public SearchTabInfo[] newArray(int size) {
            return new SearchTabInfo[size];
        }
    };

    public SearchTabInfo(Parcel in) {
        this.name = in.readString();
        this.tabId = in.readString();
        this.webUrl = in.readString();
        this.pageName = in.readString();
    }

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public SearchTabInfo() {
        super();
    }
}
