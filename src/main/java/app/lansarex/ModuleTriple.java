/*
 * Immutable value holding a module's name, version and path.
 */
package app.lansarex;

import androidx.annotation.NonNull;

public final class ModuleTriple {

    public final String name;
    public final String path;
    public final String version;

    /**
     * Takes arguments in name, version, path order, unlike the field order; toString prints that
     * same order, e.g. {base,1.0,/data/x}.
     */
    public ModuleTriple(String name, String version, String path) {
        this.name = name;
        this.path = path;
        this.version = version;
    }

    @NonNull
    @Override
    public String toString() {
        return "{"
                + name
                + ","
                + version
                + ","
                + path + "}";
    }
}
