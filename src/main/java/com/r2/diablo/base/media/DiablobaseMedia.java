package com.r2.diablo.base.media;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.uniformplayer.adapter.MediaPlayerAdapter;
import com.r2.diablo.base.DiablobaseApp;

import java.util.Objects;

/**
 * The media component: makes the player library of the settings the one new players use.
 */
public class DiablobaseMedia {

    private final Context context;

    DiablobaseMedia(Context context) {
        this.context = context;
    }

    @NonNull
    public static DiablobaseMedia getInstance() {
        DiablobaseMedia media = DiablobaseApp.getInstance().get(DiablobaseMedia.class);
        Objects.requireNonNull(media, "DiablobaseMedia component is not present.");
        return media;
    }

    /**
     * A settings without a library type leaves the current player type.
     */
    public void initialize(@NonNull DiablobaseMediaSettings settings) {
        if (!TextUtils.isEmpty(settings.getMediaLibraryType())) {
            MediaPlayerAdapter.getInstance().setPlayerType(context, settings.getMediaLibraryType());
        }
    }
}
