/*
 * Parses a video description from a JSON string into plain fields and nested arrays, and carries
 * it between components as a Parcelable. The JSON constructor reads the top-level strings, then
 * the resolution, language, poster and video arrays. Each video also holds fragment and header
 * arrays. The getters return these arrays directly, without copying. The Parcel constructor
 * restores the same fields in the order writeToParcel writes them, relying on VideoInfo, LangInfo
 * and PosterInfo to supply their own CREATORs.
 */
package cn.brivovia.gamemanager.video.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频信息封装类
 */
public class ArticleVideoInfo implements Parcelable {
    private String mSource;
    private String mPageUrl;
    private String mTitle;
    private String[] mResolutionList;
    private VideoInfo[] mVideoList;
    private LangInfo[] mLangList;
    private PosterInfo[] mPosterList;
    private String mApolloUA;
    private String mApolloSetting;

    /**
     * Throws if the text is not a JSON object. Missing string keys become empty strings through
     * optString, and a list that is missing, not an array, or empty is stored as null rather than
     * as a zero-length array.
     */
    public ArticleVideoInfo(String json) throws Exception {
        JSONObject jo = new JSONObject(json);
        mSource = jo.optString("source");
        mPageUrl = jo.optString("pageUrl");
        mTitle = jo.optString("title");
        mApolloUA = jo.optString("apolloUA");
        mApolloSetting = jo.optString("apolloSetting");

        String[] resolutionList = null;
        JSONArray resolutionArray = jo.optJSONArray("resolutionList");
        if (resolutionArray != null) {
            int resolutionSize = resolutionArray.length();
            if (resolutionSize > 0) {
                resolutionList = new String[resolutionSize];
                for (int idx = 0; idx < resolutionSize; idx++) {
                    resolutionList[idx] = resolutionArray.optString(idx);
                }
            }
        }
        mResolutionList = resolutionList;

        LangInfo[] langList = null;
        JSONArray langArray = jo.optJSONArray("langList");
        if (langArray != null) {
            int langSize = langArray.length();
            if (langSize > 0) {
                // E.g. a langList holding one object yields an array of length 1 whose entry
                // copies name and code, each empty if absent.
                langList = new LangInfo[langSize];
                for (int idx = 0; idx < langSize; idx++) {
                    // An element that is not a JSON object yields null here, and the next line
                    // then throws NullPointerException out of the constructor.
                    JSONObject langInfoObj = langArray.optJSONObject(idx);
                    LangInfo langInfo = new LangInfo();
                    langInfo.name = langInfoObj.optString("name");
                    langInfo.code = langInfoObj.optString("code");
                    langList[idx] = langInfo;
                }
            }
        }
        mLangList = langList;

        PosterInfo[] posterList = null;
        JSONArray posterArray = jo.optJSONArray("posterList");
        if (posterArray != null) {
            int posterSize = posterArray.length();
            if (posterSize > 0) {
                posterList = new PosterInfo[posterSize];
                for (int idx = 0; idx < posterSize; idx++) {
                    JSONObject posterInfoObj = posterArray.optJSONObject(idx);
                    PosterInfo posterInfo = new PosterInfo();
                    // Missing or non-numeric width and height become 0.
                    posterInfo.width = posterInfoObj.optInt("width");
                    posterInfo.height = posterInfoObj.optInt("height");
                    posterInfo.url = posterInfoObj.optString("url");
                    posterList[idx] = posterInfo;
                }
            }
        }
        mPosterList = posterList;

        VideoInfo[] videoList = null;
        JSONArray videoArray = jo.optJSONArray("videoList");
        if (videoArray != null) {
            int videoSize = videoArray.length();
            if (videoSize > 0) {
                videoList = new VideoInfo[videoSize];
                for (int idx = 0; idx < videoSize; idx++) {
                    JSONObject videoInfoObj = videoArray.optJSONObject(idx);
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.format = videoInfoObj.optString("format");
                    videoInfo.resolution = videoInfoObj.optString("resolution");
                    // Duration defaults to 0 when absent.
                    videoInfo.duration = videoInfoObj.optLong("duration");
                    JSONArray fragmentArray = videoInfoObj.optJSONArray("fragment");
                    // fragments stays null when the key is missing or the array is empty, so
                    // readers must check for null.
                    if (fragmentArray != null && fragmentArray.length() > 0) {
                        int length = fragmentArray.length();
                        videoInfo.fragments = new Fragment[length];
                        for (int j = 0; j < length; j++) {
                            Fragment fragment = new Fragment();
                            // Each field looks up the same array element again; an element that is
                            // not an object throws NullPointerException here too.
                            fragment.duration = fragmentArray.optJSONObject(j).optLong("duration");
                            fragment.url = fragmentArray.optJSONObject(j).optString("url");
                            videoInfo.fragments[j] = fragment;
                        }
                    }
                    // Parsed the same way as fragments; a missing or empty list leaves headers
                    // null.
                    JSONArray headers = videoInfoObj.optJSONArray("headers");
                    if (headers != null && headers.length() > 0) {
                        int length = headers.length();
                        videoInfo.headers = new Header[length];
                        for (int j = 0; j < length; j++) {
                            Header header = new Header();
                            header.key = headers.optJSONObject(j).optString("key");
                            header.value = headers.optJSONObject(j).optString("value");
                            videoInfo.headers[j] = header;
                        }
                    }
                    videoList[idx] = videoInfo;
                }
            }
        }
        mVideoList = videoList;
    }

    public String getApolloSetting() {
        return mApolloSetting;
    }

    public String getApolloUA() {
        return mApolloUA;
    }

    public LangInfo[] getLangList() {
        return mLangList;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public PosterInfo[] getPosterList() {
        return mPosterList;
    }

    /**
     * 支持的分辨率
     */
    public String[] getResolutionList() {
        return mResolutionList;
    }

    /**
     * 视频来源
     */
    public String getSource() {
        return mSource;
    }

    public String getTitle() {
        return mTitle;
    }

    public VideoInfo[] getVideoList() {
        return mVideoList;
    }

    /**
     * Rebuilds an instance through the Parcel constructor.
     */
    public static final Creator<ArticleVideoInfo> CREATOR = new Creator<ArticleVideoInfo>() {
        @Override
        public ArticleVideoInfo createFromParcel(Parcel in) {
            return new ArticleVideoInfo(in);
        }

        @Override
        public ArticleVideoInfo[] newArray(int size) {
            return new ArticleVideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, field for
        // field. A null array is written as a marker that createTypedArray reads back as null, so
        // absent lists stay null after a round trip.
        dest.writeString(this.mSource);
        dest.writeString(this.mPageUrl);
        dest.writeString(this.mTitle);
        // writeStringArray likewise keeps a null resolution list as null.
        dest.writeStringArray(this.mResolutionList);
        dest.writeTypedArray(this.mVideoList, 0);
        dest.writeTypedArray(this.mLangList, 0);
        dest.writeTypedArray(this.mPosterList, 0);
        dest.writeString(this.mApolloUA);
        dest.writeString(this.mApolloSetting);
    }


    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later field.
     */
    public ArticleVideoInfo(Parcel in) {
        this.mSource = in.readString();
        this.mPageUrl = in.readString();
        this.mTitle = in.readString();
        this.mResolutionList = in.createStringArray();
        this.mVideoList = in.createTypedArray(VideoInfo.CREATOR);
        this.mLangList = in.createTypedArray(LangInfo.CREATOR);
        this.mPosterList = in.createTypedArray(PosterInfo.CREATOR);
        this.mApolloUA = in.readString();
        this.mApolloSetting = in.readString();
    }
}
