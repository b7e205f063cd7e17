package com.selberix.android.videorecsdk.shell;

/**
 * The video recording SDK's engine, made by the plug-in; a marker type, the plug-in's class
 * carries the members.
 */
public interface VideoRecSdkEngineCore {
}
