package cn.brivovia.modules.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * 搜索关键词信息，包含关键词，搜索来源，搜索 queryId。
 */
public class KeywordInfo implements Parcelable {
    /**
     * queryId is derived from mKeyword: refresh() gives it a new value only when the keyword text
     * changes, and clears it together with mFrom when the keyword is null or empty.
     */
    private String mKeyword;
    private String mFrom;
    private String mQueryId;
    /** The recommendation request id that offered this keyword, for the stats. */
    private String mRecId;
    /** The page that opened the search, popped back to when a direct search leaves. */
    private String mHostFragmentClass;
    /** Opened from outside the search page with a keyword to search at once. */
    private boolean mFromOuterEnterDirect;
    /** A page to open instead of searching, when the keyword has one. */
    private String mLandingUrl;

    public KeywordInfo() {
    }

    public KeywordInfo(String word) {
        refresh(word);
    }

    public KeywordInfo(String word, String from) {
        refresh(word, from);
    }

    /**
     * Takes the three values as given. No queryId is generated here, so a null queryId stays null.
     */
    public KeywordInfo(String keyword, String from, String queryId) {
        mKeyword = keyword;
        mFrom = from;
        mQueryId = queryId;
    }

    /**
     * 拷贝构造器
     *
     * @param info 关键词对象
     */
    public KeywordInfo(@NonNull KeywordInfo info) {
        mKeyword = info.getKeyword();
        mFrom = info.getFrom();
        mQueryId = info.getQueryId();
        mRecId = info.mRecId;
        mHostFragmentClass = info.mHostFragmentClass;
        mFromOuterEnterDirect = info.mFromOuterEnterDirect;
        mLandingUrl = info.mLandingUrl;
    }

    /** A new search id, as refresh gives one. */
    public static String newSearchId() {
        return "s_" + UUID.randomUUID().toString();
    }

    /**
     * 刷新关键词内容，以及queryId.
     *
     * @param keyword 关键词
     * @param from    搜索关键词的来源
     */
    public void refresh(String keyword, String from) {
        // A new "s_" + random UUID queryId is issued only when the text differs. Refreshing with
        // the same keyword keeps the old queryId, even if from changes.
        if (!TextUtils.equals(mKeyword, keyword)) {
            mKeyword = keyword != null ? keyword : "";
            mQueryId = newSearchId();
        }
        mKeyword = keyword;
        // An empty or null keyword means no active search, so both the source and the queryId are
        // cleared.
        if (!TextUtils.isEmpty(keyword)) {
            mFrom = from;
        } else {
            mFrom = null;
            mQueryId = null;
        }
    }

    /**
     * 刷新关键词内容(from不变)，以及queryId.
     *
     * @param keyword 关键词
     */
    public void refresh(String keyword) {
        // Keeps the current source. If the keyword is empty, mFrom is still reset to null by
        // refresh(String, String).
        refresh(keyword, mFrom);
    }

    /**
     * 重设信息
     */
    public void reset(){
        // Passing "" leaves the keyword empty and clears from and queryId through the
        // empty-keyword branch.
        refresh("");
    }

    public KeywordInfo(Parcel in) {
        // The read order must match the order used in writeToParcel.
        mKeyword = in.readString();
        mFrom = in.readString();
        mQueryId = in.readString();
        mRecId = in.readString();
        mHostFragmentClass = in.readString();
        mFromOuterEnterDirect = in.readByte() != 0;
        mLandingUrl = in.readString();
    }

    public static final Creator<KeywordInfo> CREATOR = new Creator<KeywordInfo>() {
        @Override
        public KeywordInfo createFromParcel(Parcel in) {
            return new KeywordInfo(in);
        }

        @Override
        public KeywordInfo[] newArray(int size) {
            return new KeywordInfo[size];
        }
    };

    public String getKeyword() {
        return mKeyword;
    }

    public String getQueryId() {
        return mQueryId;
    }

    public String getFrom() {
        return mFrom;
    }

    /** The keyword's source (history, hot word, input...), as the stats name it. */
    public String getKeywordType() {
        return mFrom;
    }

    /** The id of this search, the queryId. */
    public String getSearchId() {
        return mQueryId;
    }

    public String getRecId() {
        return mRecId;
    }

    public void setRecId(String recId) {
        mRecId = recId;
    }

    public String getHostFragmentClass() {
        return mHostFragmentClass;
    }

    public void setHostFragmentClass(String hostFragmentClass) {
        mHostFragmentClass = hostFragmentClass;
    }

    public boolean isFromOuterEnterDirect() {
        return mFromOuterEnterDirect;
    }

    public void setFromOuterEnterDirect(boolean fromOuterEnterDirect) {
        mFromOuterEnterDirect = fromOuterEnterDirect;
    }

    /** The recommended resource the keyword came from; no search path of this client sets one. */
    public String getResourceId() {
        return null;
    }

    public String getLandingUrl() {
        return mLandingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        mLandingUrl = landingUrl;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mKeyword);
    }

    public boolean equals(String keyword, String from) {
        return TextUtils.equals(mKeyword, keyword)
                && TextUtils.equals(mFrom, from);
    }

    /**
     * 是否相等
     *
     * @param o KeywordInfo
     * @return true ： 两个KeywordInfo满足下列条件：
     * 1. 持有相同的搜索来源 from （必要条件）
     * 2. 持有相同的搜索关键词keyword （必要条件）
     * 3. 如果是历史来源，并且匹配了 1和2，则直接判定为相等
     * 4. 如果是其他来源，还需要匹配 queryId（最终条件）
     * <p>
     * 这种判定方式，历史搜索关键词相同时，就算 queryId 不一样，是同一个搜索请求。
     * </p>
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof KeywordInfo) {
            if (TextUtils.equals(mFrom, ((KeywordInfo) o).mFrom)
                    && TextUtils.equals(mKeyword, ((KeywordInfo) o).mKeyword)) {
                if ("history".equals(((KeywordInfo) o).mFrom)) {
                    return true;
                } else if (TextUtils.equals(mQueryId, ((KeywordInfo) o).mQueryId)) {
                    return true;
                }
            }
        }
        // Falls back to identity when keyword or source differ, or when a non-history source has a
        // different queryId.
        return super.equals(o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKeyword);
        dest.writeString(mFrom);
        dest.writeString(mQueryId);
        dest.writeString(mRecId);
        dest.writeString(mHostFragmentClass);
        dest.writeByte((byte) (mFromOuterEnterDirect ? 1 : 0));
        dest.writeString(mLandingUrl);
    }

    public void setFrom(String from) {
        this.mFrom = from;
    }
}
