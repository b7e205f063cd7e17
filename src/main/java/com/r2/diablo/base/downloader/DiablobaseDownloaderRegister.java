/*
 * Registers the downloader with the component system. getComponents declares one
 * DiablobaseDownloader component, which is built by a factory and marked for eager creation in the
 * default app. It also adds a library version entry reported under the SDK name.
 */
package com.r2.diablo.base.downloader;

import android.content.Context;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.components.Component;
import com.r2.diablo.base.components.ComponentContainer;
import com.r2.diablo.base.components.ComponentRegistrar;
import com.r2.diablo.base.components.Dependency;
import com.r2.diablo.base.data.DiablobaseData;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;
import com.r2.diablo.base.platforminfo.LibraryVersionComponent;

import java.util.Arrays;
import java.util.List;

/**
 * Component registration class for the downloader SDK.
 **/
public class DiablobaseDownloaderRegister implements ComponentRegistrar {
    /**
     * Library name reported through LibraryVersionComponent, next to its version string.
     */
    private static final String SDK_NAME = "diablo-downloader";

    /**
     * Returns a downloader with no settings and no manager. Settings still have to be passed to
     * initialize before start can build the manager.
     */
    private DiablobaseDownloader providesDiablobaseDownloader(ComponentContainer container) {

        DiablobaseApp app = container.get(DiablobaseApp.class);
        DiablobaseData data = container.get(DiablobaseData.class);
        DiablobaseLocalStorage localStorage = container.get(DiablobaseLocalStorage.class);

        return new DiablobaseDownloader();
    }

    @Override
    public List<Component<?>> getComponents() {
        // The Context, the app, local storage and data are all declared as required dependencies
        // of the downloader component. Each call to getComponents builds a new list.
        return Arrays.asList(
                /**
                 * The component is dependency of context {@link android.content.Context} and not lazy initialized.
                 */
                Component.builder(DiablobaseDownloader.class)
                        .add(Dependency.required(Context.class))
                        .add(Dependency.required(DiablobaseApp.class))
                        .add(Dependency.required(DiablobaseLocalStorage.class))
                        .add(Dependency.required(DiablobaseData.class))
                        .factory(container -> providesDiablobaseDownloader(container))
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create(SDK_NAME, "1.0.6.22-202312251738-SNAPSHOT")
        );
    }
}
