/*
 * Callback interface that receives a session, an integer event code and a ConnCallback.
 */
package app.conn;

import app.session.Session;

public interface ConnListener {
    void onEvent(Session session, int event, ConnCallback callback);
}
