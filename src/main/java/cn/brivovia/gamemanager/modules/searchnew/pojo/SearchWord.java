package cn.brivovia.gamemanager.modules.searchnew.pojo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.common.ModelJson;

import com.alibaba.fastjson.annotation.JSONField;
import com.r2.diablo.arch.component.navigation.Navigation;

/**
 * 搜索词 (shading word, hot word, recommended word) with its stat data; landingUrl, when set,
 * opens a page instead of searching.
 */
public class SearchWord implements Parcelable {
    private String word;
    private String keywordType;
    private String typeStat;
    private String sceneId;
    private String recId;
    private String slotId;
    private String queryId;
    private String landingUrl;

    /**
     * Width the word takes when shown, measured once by the view that shows it.
     */
    @JSONField(serialize = false, deserialize = false)
    public float measureWidth;

    public SearchWord() {
    }

    public SearchWord(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getKeywordType() {
        return keywordType;
    }

    public void setKeywordType(String keywordType) {
        this.keywordType = keywordType;
    }

    public String getTypeStat() {
        return typeStat;
    }

    public void setTypeStat(String typeStat) {
        this.typeStat = typeStat;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    /**
     * Opens the word's landing page, or the search page searching for it; extra goes along.
     */
    public void jumpToResult(Bundle extra) {
        Bundle bundle = extra != null ? new Bundle(extra) : new Bundle();
        if (!TextUtils.isEmpty(landingUrl)) {
            Navigation.jumpTo(landingUrl, bundle);
            return;
        }
        bundle.putString("keyword", word);
        bundle.putString("from", keywordType);
        bundle.putString("query_id", queryId);
        bundle.putString("recid", recId);
        PageRouterMapping.SEARCH.jumpTo(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<SearchWord> CREATOR = new Creator<SearchWord>() {
        @Override
        public SearchWord createFromParcel(Parcel source) {
            return ModelJson.read(source, SearchWord.class);
        }

        @Override
        public SearchWord[] newArray(int size) {
            return new SearchWord[size];
        }
    };
}
