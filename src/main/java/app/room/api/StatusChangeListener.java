/*
 * Callback that receives a role, a previous value and a flag marking the initial call.
 */
package app.room.api;

public interface StatusChangeListener {
    void onStatusChange(int role, int prev, boolean init);
}
