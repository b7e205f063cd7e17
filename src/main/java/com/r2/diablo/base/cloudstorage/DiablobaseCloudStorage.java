package com.r2.diablo.base.cloudstorage;

import androidx.annotation.NonNull;

import com.r2.diablo.base.DiablobaseApp;


/**
 * The cloud storage component, as the ktx entry hands it out.
 */
public class DiablobaseCloudStorage {

    private static final DiablobaseCloudStorage INSTANCE = new DiablobaseCloudStorage();

    /**
     * The app's component when a registrar gives one, else the process-wide instance.
     */
    @NonNull
    public static DiablobaseCloudStorage getInstance() {
        DiablobaseCloudStorage component = DiablobaseApp.getInstance().get(DiablobaseCloudStorage.class);
        return component != null ? component : INSTANCE;
    }
}
