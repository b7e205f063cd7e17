package app.setting;

/**
 * The permission module for the app's system settings page, as ModuleRegistry hands it out.
 */
public interface SettingModule {
}
