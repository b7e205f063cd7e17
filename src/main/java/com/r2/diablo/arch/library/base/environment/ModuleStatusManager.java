/*
 * Groups members, meaning objects that report a module name, into named modules and tells
 * listeners when a module enters or leaves the foreground. A module is created with its first
 * member and removed when its last created member is destroyed. It becomes foreground when its
 * first member comes forward and background when its last foreground member stops. Listeners also
 * learn whether this is the module's first use ever, as recorded in key-value storage. Members of
 * the "common" module count toward whichever module is in the foreground, and stop and destroy are
 * applied later on the main thread.
 */
package com.r2.diablo.arch.library.base.environment;

import android.text.TextUtils;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs2.SdkEnvironment;

import util.thread.ThreadUtils2;

import log.Logger2;

public class ModuleStatusManager {
    private static ModuleStatusManager instance;

    /**
     * Module "game" is marked as used under "usage_module_activated_game".
     */
    private static final String ACTIVATED_KEY_PREFIX = "usage_module_activated_";

    public static final String COMMON_MODULE = "common";

    /**
     * Holds only modules with at least one created member, and never "common".
     */
    private final Map<String, Module> modules = new HashMap<>();

    public interface ModuleMember {
        String getModuleName();
    }

    public interface OnModuleForegroundChangeListener {
        void onModuleForeground(String module, boolean firstForeground);
        void onModuleBackground(String module, boolean firstForeground);
    }

    public static ModuleStatusManager getInstance() {
        if (instance == null) {
            synchronized (ModuleStatusManager.class) {
                if (instance == null) {
                    instance = new ModuleStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Kept free of duplicates by addModuleForegroundChangeListener.
     */
    private final List<OnModuleForegroundChangeListener> listeners = new ArrayList<>();
    /**
     * The module whose foreground members most recently went from none to some. It is cleared when
     * that module's foreground members run out.
     */
    private Module foregroundModule;

    private ModuleStatusManager() {}

    /**
     * Empty and "common" names create no module. A common member joins a module only when it comes
     * to the foreground.
     */
    public void onMemberCreated(final ModuleMember member) {
        final String moduleName = member.getModuleName();
        if (TextUtils.isEmpty(moduleName) || TextUtils.equals(COMMON_MODULE, moduleName)) {
            return;
        }
        final String key = getModuleKey(member);
        Module cm = modules.get(moduleName);
        if (cm == null) {
            // create module when not exists
            cm = new Module(moduleName);
            cm.addCreatedMember(key);
            modules.put(moduleName, cm);
            onModuleCreate(cm);
        } else {
            // cache member only when exists
            cm.addCreatedMember(key);
        }
    }

    /**
     * A "common" member joins the current foreground module, or is dropped if there is none. A
     * name with no created module is ignored.
     */
    public void onMemberForeground(final ModuleMember member) {
        final String moduleName = member.getModuleName();
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        final Module module;
        if (TextUtils.equals(COMMON_MODULE, moduleName)) {
            module = foregroundModule;
        } else {
            module = modules.get(moduleName);
        }

        if (module == null) {
            return;
        }

        // Checked before adding, so foreground fires only on the change from none to one; a second
        // member of the same module sends nothing.
        boolean isModuleChange = module.hasNoForegroundMembers();
        final String key = getModuleKey(member);
        module.addForegroundMember(key);
        if (isModuleChange) {
            // Replaces any earlier foreground module without sending it a background event. That
            // module still reports background when its own last member stops.
            foregroundModule = module;
            updateFirstForeground(module);
            dispatchModuleForeground(module);
        }
    }

    public void onMemberStopped(final ModuleMember member) {
        final String moduleName = member.getModuleName();
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        final String key = getModuleKey(member);
        // Runs in a later main-thread post. For common members, the module is looked up when the
        // post runs, not when stop was called.
        ThreadUtils2.postToMain(new Runnable() {
            @Override
            public void run() {
                final Module module;
                if (TextUtils.equals(COMMON_MODULE, moduleName)) {
                    module = foregroundModule;
                } else {
                    module = modules.get(moduleName);
                }
                if (module == null) {
                    return;
                }

                module.removeForegroundMember(key);

                // Background is sent for any module whose foreground set is now empty.
                // foregroundModule is cleared only if it still points to this module.
                if (module.hasNoForegroundMembers()) {
                    if (foregroundModule == module) {
                        foregroundModule = null;
                    }
                    dispatchModuleBackground(module);
                }
            }
        });
    }

    public void onMemberDestroyed(final ModuleMember member) {
        final String moduleName = member.getModuleName();
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        final String key = getModuleKey(member);
        // Also runs later on the main thread. A common member finds no entry here and is ignored.
        ThreadUtils2.postToMain(new Runnable() {
            @Override
            public void run() {
                final Module module = modules.get(moduleName);
                if (module == null) {
                    return;
                }
                module.removeCreatedMember(key);
                // Only the last created member removes the module. A module created again starts
                // empty, and its first-use flag is read from storage again at its next foreground.
                if (module.hasNoCreatedMembers()) {
                    modules.remove(moduleName);
                    onModuleDestroy(module);
                }
            }
        });
    }

    private void onModuleCreate(Module module) {
        Logger2.debug("ModuleStatusManager create module=" + module);
    }

    private void onModuleDestroy(Module module) {
        Logger2.debug("ModuleStatusManager destroy module=" + module);
    }

    /**
     * First use of "game": the stored flag is false, so activated is false, firstForeground
     * becomes true and the flag is stored as true. The "content" module also counts as used if
     * "bbs" was used or the video-follow key is set, but it writes only its own flag.
     */
    private void updateFirstForeground(Module module) {
        IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
        boolean moduleActivated = storage.get(ACTIVATED_KEY_PREFIX + Module.getModuleName2(module), false);
        boolean activated = moduleActivated;
        if ("content".equals(Module.getModuleName2(module))) {
            boolean bbsActivated = SdkEnvironment.getInstance().getKeyValueStorage().get(ACTIVATED_KEY_PREFIX + "bbs", false);
            boolean seenVideoFollow = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_has_seen_video_follow", false);
            activated = moduleActivated || bbsActivated || seenVideoFollow;
        }
        if (!moduleActivated) {
            SdkEnvironment.getInstance().getKeyValueStorage().put(ACTIVATED_KEY_PREFIX + Module.getModuleName2(module), true);
        }
        Module.setFirstForeground(module, !activated);
    }

    /**
     * Sends the name and the first-use flag that updateFirstForeground has just set.
     */
    private void dispatchModuleForeground(final Module module) {
        Logger2.debug("ModuleStatusManager foreground module=" + module);
        for (OnModuleForegroundChangeListener listener : listeners) {
            listener.onModuleForeground(Module.getModuleName2(module), Module.isFirstForeground(module));
        }
    }

    /**
     * The flag sent is the one set at this Module object's last foreground, or false if it never
     * reached foreground.
     */
    private void dispatchModuleBackground(final Module module) {
        Logger2.debug("ModuleStatusManager background module=" + module);
        for (OnModuleForegroundChangeListener listener : listeners) {
            listener.onModuleBackground(Module.getModuleName2(module), Module.isFirstForeground(module));
        }
    }

    /**
     * Class Home with hashCode 7 gives "Home7"; unlike ActivityStatusManager's key, the package is
     * left out.
     */
    private static String getModuleKey(Object obj) {
        return obj.getClass().getSimpleName() + obj.hashCode();
    }

    public void addModuleForegroundChangeListener(OnModuleForegroundChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeModuleForegroundChangeListener(OnModuleForegroundChangeListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * State of one named module: duplicate-free lists of created and foreground member keys, plus
     * the first-use flag from its latest foreground.
     */
    public static class Module {
        private final String moduleName;
        private final ArrayList<String> createdMembers = new ArrayList<>();
        private final ArrayList<String> foregroundMembers = new ArrayList<>();
        private boolean firstForeground;

        public Module(String name) {
            moduleName = name;
        }

        public static String getModuleName2(Module module) {
            return module.moduleName;
        }

        public static boolean isFirstForeground(Module module) {
            return module.firstForeground;
        }

        /**
         * Returns the value it stored.
         */
        public static boolean setFirstForeground(Module module, boolean firstForeground) {
            module.firstForeground = firstForeground;
            return firstForeground;
        }

        public void addCreatedMember(String key) {
            if (!createdMembers.contains(key)) {
                createdMembers.add(key);
            }
        }

        public void addForegroundMember(String key) {
            if (!foregroundMembers.contains(key)) {
                foregroundMembers.add(key);
            }
        }

        public int getCreatedMemberCount() {
            return createdMembers.size();
        }

        public boolean hasNoCreatedMembers() {
            return createdMembers.isEmpty();
        }

        public boolean hasNoForegroundMembers() {
            return foregroundMembers.isEmpty();
        }

        public void removeCreatedMember(String key) {
            createdMembers.remove(key);
        }

        public void removeForegroundMember(String key) {
            foregroundMembers.remove(key);
        }

        public int getForegroundMemberCount() {
            return foregroundMembers.size();
        }

        @Override
        public String toString() {
            return "Module{" +
                    "moduleName='" + moduleName + '\'' +
                    ", firstForeground=" + firstForeground +
                    '}';
        }
    }
}
