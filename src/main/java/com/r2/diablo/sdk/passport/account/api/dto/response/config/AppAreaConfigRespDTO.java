package com.r2.diablo.sdk.passport.account.api.dto.response.config;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Response of mtop.ieu.member.passport.config.queryAppAreaCodeConfig: the area codes a phone
 * login may use.
 */
@Keep
public class AppAreaConfigRespDTO implements Serializable {

    private static final long serialVersionUID = -5174394416541950218L;

    private List<CountryCode> countryCodes;

    public List<CountryCode> getCountryCodes() {
        return countryCodes;
    }

    public void setCountryCodes(List<CountryCode> countryCodes) {
        this.countryCodes = countryCodes;
    }

    /**
     * One area: its code (for example "86"), the country key and the name shown.
     */
    @Keep
    public static class CountryCode implements Serializable {

        private static final long serialVersionUID = 4622105380718436733L;

        private String code;

        private String country;

        private String countryName;

        public String getCode() {
            return code;
        }

        public String getCountry() {
            return country;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }
    }
}
