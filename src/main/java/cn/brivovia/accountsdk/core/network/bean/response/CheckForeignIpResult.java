/*
 * Cacheable response bean for the oversea-user check, holding returned country codes plus a
 * network key and timestamp that the caller fills in. It uses one fixed cache key, and its
 * equality compares only how many country codes each result holds.
 */
package cn.brivovia.accountsdk.core.network.bean.response;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;

import java.io.Serializable;
import java.util.List;

import app.cache2.ObjectCache;

public class CheckForeignIpResult extends BaseUopResponseParam implements ObjectCache.Cacheable,Serializable {
    public static final String CACHE_KEY = "CheckForeignIpResult";

    @Expose
    @SerializedName("countryCodes")
    public List<CountryCodeDTO> countryCodes = null;

    /**
     * True only with at least one country code; null and empty both give false.
     */
    public boolean isOverseaUser(){
        return countryCodes!=null&&countryCodes.size()>0;
    }

    @Expose
    @SerializedName("netStatKey")
   public String netStatKey;

    @Expose
    @SerializedName("spTimeStamp")
   public long spTimeStamp;


    /**
     * Returns the result of equals, so only the country-code count is compared.
     */
    @Override
    public boolean compareWithCache(ObjectCache.Cacheable newData) {
        return this.equals(newData);
    }

    @Override
    public String generalCacheKey() {
        // Every instance shares the same key, so a newer result takes the same cache slot.
        return CACHE_KEY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
            return false;
        CheckForeignIpResult that = (CheckForeignIpResult) o;
        // Two null lists are equal; for example, a null list and an empty list are also equal,
        // since each counts as 0.
        if(countryCodes == null && that.countryCodes == null){
            return true;
        }
        int countryCodesLenth = countryCodes == null ? 0 : countryCodes.size();
        int thatcountryCodesLenth = that.countryCodes == null ? 0 : that.countryCodes.size();
        // Lists of equal length are equal whatever their contents, and netStatKey and spTimeStamp
        // are ignored.
        return countryCodesLenth == thatcountryCodesLenth;
    }

}
