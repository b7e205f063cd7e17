package com.r2.diablo.base.media;

/**
 * Settings of the media component.
 */
public final class DiablobaseMediaSettings {

    private final String mediaLibraryType;

    private DiablobaseMediaSettings(Builder builder) {
        mediaLibraryType = builder.mediaLibraryType;
    }

    public String getMediaLibraryType() {
        return mediaLibraryType;
    }

    public static final class Builder {
        private String mediaLibraryType;

        public Builder setMediaLibraryType(String mediaLibraryType) {
            this.mediaLibraryType = mediaLibraryType;
            return this;
        }

        public DiablobaseMediaSettings build() {
            return new DiablobaseMediaSettings(this);
        }
    }
}
