package app.runtime;

/**
 * The permission module for runtime permissions, as ModuleRegistry hands it out.
 */
public interface RuntimeModule {
}
