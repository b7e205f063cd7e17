/*
 * Groups module members, which are objects that report a module name, into per-module state, and
 * tracks which modules are created and which are in the foreground. Listeners are notified when a
 * module gains its first foreground member or loses its last one. Create and foreground events
 * update state directly, but destroy and background events are wrapped in a Runnable handed to
 * ThreadUtils2.postToMain, so their effects land only when that Runnable runs. Members of the
 * "common" module never get state of their own; on foreground and background they are counted
 * against whichever module is currently in the foreground. On each transition to foreground, a
 * persisted activation flag decides whether the module is being shown for the first time.
 */
package com.r2.diablo.framework.base.utils;

import android.text.TextUtils;

import log.Logger2;
import app.prefs2.SdkEnvironment;
import util.thread.ThreadUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块管理
 *  不跟踪 common
 */
public class ModuleStatusManager {
    private static ModuleStatusManager instance;
    public static final String COMMON_MODULE = "common";
    /**
     * Prefix of the key-value storage keys that record that a module has been in the foreground at
     * least once.
     */
    private static final String ACTIVATED_KEY_PREFIX = "usage_module_activated_" ;
    /**
     * Creates the single instance on first use, checking again inside the class lock.
     */
    public static ModuleStatusManager getInstance() {
        if(instance == null) {
            synchronized (ModuleStatusManager.class) {
                if(instance == null) {
                    instance = new ModuleStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Live module states by name; an entry exists while its module has at least one created
     * member.
     */
    private final Map<String, ModuleState> modules = new HashMap<>();
    /**
     * Module that most recently went from no foreground members to one; cleared when it loses its
     * last one.
     */
    private ModuleState foregroundModule;
    private final List<OnModuleForegroundChangeListener> listeners = new ArrayList<>();

    private ModuleStatusManager(){

    }

    public void onMemberCreate(ModuleMember member) {
        String moduleName = member.getModuleName();
        if(TextUtils.isEmpty(moduleName)) {
            return;
        }
        if(TextUtils.equals(COMMON_MODULE, moduleName)) {
            return;
        }
        // The key is the simple class name plus the hash code, so the same member instance is
        // stored once.
        String key = keyOf(member);
        ModuleState module = modules.get(moduleName);
        // The first member of a module creates and logs its state; later members only join the
        // existing state.
        if(module == null) {
            module = new ModuleState(moduleName);
            module.addCreatedMember(key);
            modules.put(moduleName,module);
            logModuleCreate(module);
        } else {
            module.addCreatedMember(key);
        }
    }

    /**
     * Common members are never added on create, so the posted lookup finds no state for them and
     * does nothing.
     */
    public void onMemberDestroy(ModuleMember member) {
        String moduleName = member.getModuleName();
        if(TextUtils.isEmpty(moduleName)) {
            return;
        }
        String key = keyOf(member);
        // The name and key are captured now; looking up and removing from the state happens only
        // when the Runnable runs.
        ThreadUtils2.postToMain(new Runnable() {
            @Override
            public void run() {
                ModuleState module = modules.get(moduleName);
                if(module != null) {
                    module.removeCreatedMember(key);
                    // When the last created member leaves, the module's state is dropped,
                    // including any foreground members it still held.
                    if(module.hasNoCreatedMembers()) {
                        modules.remove(moduleName);
                        logModuleDestroy(module);
                    }
                }
            }
        });
    }


    public void onMemberForeground(ModuleMember member) {
        String moduleName = member.getModuleName();
        if(TextUtils.isEmpty(moduleName)) {
            return;
        }
        ModuleState module;
        // A common member joins the current foreground module and is ignored if no module is in
        // the foreground.
        if(TextUtils.equals(COMMON_MODULE, moduleName)) {
            module = foregroundModule;
        }else {
            module = modules.get(moduleName);
        }
        if(module == null) {
            return;
        }
        // This is checked before adding, so the notification fires only when the module goes from
        // zero foreground members to one.
        boolean needNotify = module.hasNoForegroundMembers();
        String key = keyOf(member);
        module.addForegroundMember(key);
        if(!needNotify) {
            return;
        }
        // Becoming the foreground module and the first-foreground check happen only on that
        // transition; a second visible member of an already foreground module changes nothing.
        foregroundModule = module;
        updateFirstForegroundFlag(module);
        notifyModuleForeground(module);
    }


    public void onMemberBackground(ModuleMember member) {
        String moduleName = member.getModuleName();
        if(TextUtils.isEmpty(moduleName)) {
            return;
        }
        String key = keyOf(member);
        ThreadUtils2.postToMain(new Runnable() {
            @Override
            public void run() {
                ModuleState module;
                // A common member is resolved against foregroundModule at run time, which may no
                // longer be the module it joined.
                if(TextUtils.equals(COMMON_MODULE, moduleName)) {
                    module = foregroundModule;
                }else {
                    module = modules.get(moduleName);
                }
                if(module != null) {
                    module.removeForegroundMember(key);
                    // Only the last foreground member leaving sends the background notification,
                    // and foregroundModule is cleared only if it still points at this module.
                    if(module.hasNoForegroundMembers()) {
                        if(foregroundModule == module) {
                            foregroundModule = null;
                        }
                        notifyModuleBackground(module);
                    }
                }
            }
        });
    }


    private void updateFirstForegroundFlag(ModuleState module) {
        // Reads the persisted flag and then sets it, so only the module's very first foreground
        // transition sees it unset.
        boolean activated = SdkEnvironment.getInstance().getKeyValueStorage().get(ACTIVATED_KEY_PREFIX + module.moduleName, false);
        boolean seenBefore = activated;
        // For "content", earlier use is also inferred from the "bbs" flag or the video-follow
        // flag. For example, if content was never activated but bbs was, seenBefore is true and
        // firstForeground is false, while the content flag is still written as true.
        if ("content".equals(module.moduleName)) {
            boolean bbsActivated = SdkEnvironment.getInstance().getKeyValueStorage().get(ACTIVATED_KEY_PREFIX + "bbs", false);
            boolean hasSeenVideoFollow = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_has_seen_video_follow", false);
            seenBefore = activated || bbsActivated || hasSeenVideoFollow;
        }
        if (!activated){
            SdkEnvironment.getInstance().getKeyValueStorage().put(ACTIVATED_KEY_PREFIX + module.moduleName, true);
        }
        // Stored on the state, so the foreground notification and the later background
        // notification report the same value.
        module.firstForeground = !seenBefore;
    }

    private void logModuleCreate(ModuleState module) {
        Logger2.debug("ModuleStatusManager create module=" + module);
    }

    private void logModuleDestroy(ModuleState module) {
        Logger2.debug("ModuleStatusManager destroy module=" + module);
    }

    private void notifyModuleForeground(ModuleState module) {
        Logger2.debug("ModuleStatusManager foreground module=" + module);
        for (OnModuleForegroundChangeListener listener : listeners) {
            listener.onModuleForeground(module.moduleName, module.firstForeground);
        }
    }


    private void notifyModuleBackground(ModuleState module) {
        Logger2.debug("ModuleStatusManager background module=" + module);
        for (OnModuleForegroundChangeListener listener : listeners) {
            listener.onModuleBackground(module.moduleName, module.firstForeground);
        }
    }

    public void addForegroundListener(OnModuleForegroundChangeListener listener) {
        if(listener == null) {
            return ;
        }
        // Duplicates are rejected, so each listener is notified once per event.
        if(listeners.contains(listener)){
            return;
        }
        listeners.add(listener);
    }

    public void removeForegroundListener(OnModuleForegroundChangeListener listener) {
        if(listener == null) {
            return ;
        }
        listeners.remove(listener);
    }

    /**
     * In both callbacks, firstForeground is the value computed on the module's latest transition
     * to foreground.
     */
    public interface OnModuleForegroundChangeListener {
        void onModuleForeground(String moduleName, boolean firstForeground);
        void onModuleBackground(String moduleName, boolean firstForeground);
    }

    public interface ModuleMember {
        String getModuleName();
    }

    private static String keyOf(Object object) {
        return object.getClass().getSimpleName() + object.hashCode();
    }

    /**
     * Per-module bookkeeping: created and foreground member keys held in lists without duplicates,
     * plus the first-foreground result of the latest foreground transition.
     */
    public static class ModuleState {
        private final String moduleName;
        private final ArrayList<String> createdMembers = new ArrayList<>();
        private final ArrayList<String> foregroundMembers = new ArrayList<>();
        private boolean firstForeground;

        public ModuleState(String moduleName) {
            this.moduleName = moduleName;
        }

        public void addCreatedMember(String key) {
            if(!createdMembers.contains(key)){
                createdMembers.add(key);
            }
        }

        public void addForegroundMember(String key) {
            if(!foregroundMembers.contains(key)) {
                foregroundMembers.add(key);
            }
        }

        public int getCreatedCount() {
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

        public int getForegroundCount() {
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
