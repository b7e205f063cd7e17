/*
 * Collects MenuGroup objects in the order added, skipping null arguments; addListener returns the
 * registry so calls chain, and getListeners hands back the live list itself.
 */
package app.listener2;

import java.util.ArrayList;
import java.util.List;

import app.listener.event.MenuGroup;

public class ListenerRegistry {
    private List<MenuGroup> listeners = new ArrayList<>();

    public ListenerRegistry addListener(MenuGroup listener) {
        if (listener != null && this.listeners != null) {
            this.listeners.add(listener);
        }
        return this;
    }

    public List<MenuGroup> getListeners() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        return listeners;
    }
}
