package app.overlay;

/**
 * The permission module for drawing over other apps, as ModuleRegistry hands it out.
 */
public interface OverlayModule {
}
