/*
 * Callback that receives a dialog's exit data as a JSONObject.
 */
package app.dialog;

import org.json.JSONObject;

public interface ExitListener {
    void onExit(JSONObject exitParams);
}
