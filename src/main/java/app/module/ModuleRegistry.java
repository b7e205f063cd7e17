/*
 * Gives access to the app's modules through one accessor each: notification, settings, install,
 * overlay and runtime.
 */
package app.module;

import app.install.InstallModule;

import access.ComponentAccessor;

import app.overlay.OverlayModule;

import app.runtime.RuntimeModule;

import app.setting.SettingModule;

public interface ModuleRegistry {

    ComponentAccessor notification();

    SettingModule setting();

    InstallModule install();

    OverlayModule overlay();

    RuntimeModule runtime();

}
