package com.r2.diablo.base.platforminfo;

import com.r2.diablo.base.components.Component;

/**
 * A registrar's name and version, kept by the app as a LibraryVersion component.
 */
public final class LibraryVersionComponent {

    private LibraryVersionComponent() {
    }

    public static Component<LibraryVersion> create(String name, String version) {
        return Component.of(new LibraryVersion(name, version), LibraryVersion.class);
    }

    public static final class LibraryVersion {
        public final String name;
        public final String version;

        public LibraryVersion(String name, String version) {
            this.name = name;
            this.version = version;
        }
    }
}
