package app.install;

/**
 * The permission module for installing packages, as ModuleRegistry hands it out.
 */
public interface InstallModule {
}
