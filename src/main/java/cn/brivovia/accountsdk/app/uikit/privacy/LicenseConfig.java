package cn.brivovia.accountsdk.app.uikit.privacy;

import java.util.LinkedHashMap;

/**
 * What the licence line shows: a text before the agreements, the agreements (shown name to URL, in
 * order), a text after them, and the colour resource of the agreement links.
 */
public class LicenseConfig {

    public final String beginText;
    public final String endText;
    public final LinkedHashMap<String, String> agreements;
    public final int textColorRes;

    private LicenseConfig(Builder builder) {
        beginText = builder.beginText == null ? "" : builder.beginText;
        endText = builder.endText == null ? "" : builder.endText;
        agreements = builder.agreements == null ? new LinkedHashMap<String, String>() : builder.agreements;
        textColorRes = builder.textColorRes;
    }

    public static class Builder {
        private String beginText;
        private String endText;
        private LinkedHashMap<String, String> agreements;
        private int textColorRes;

        public Builder beginText(String text) {
            beginText = text;
            return this;
        }

        public Builder endText(String text) {
            endText = text;
            return this;
        }

        public Builder agreements(LinkedHashMap<String, String> agreements) {
            this.agreements = agreements;
            return this;
        }

        public Builder links(LinkedHashMap<String, String> links) {
            return agreements(links);
        }

        public Builder textColor(int colorRes) {
            textColorRes = colorRes;
            return this;
        }

        public LicenseConfig build() {
            return new LicenseConfig(this);
        }
    }
}
