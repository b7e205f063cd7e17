package com.r2.diablo.base.image;

/**
 * Settings of the image component: whether the url tuning of image A/B tests is on.
 */
public final class DiablobaseImageSettings {

    private final boolean openABT;

    private DiablobaseImageSettings(Builder builder) {
        openABT = builder.openABT;
    }

    public boolean isOpenABT() {
        return openABT;
    }

    public static final class Builder {
        private boolean openABT;

        public Builder setOpenABT(boolean openABT) {
            this.openABT = openABT;
            return this;
        }

        public DiablobaseImageSettings build() {
            return new DiablobaseImageSettings(this);
        }
    }
}
