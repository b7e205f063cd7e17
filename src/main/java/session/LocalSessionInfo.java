package session;

/**
 * The session a passport container found stored on the device when it started; handed to the
 * init callback (null when no one was signed in).
 */
public class LocalSessionInfo {

    private final String sessionId;
    private final String localId;

    public LocalSessionInfo(String sessionId, String localId) {
        this.sessionId = sessionId;
        this.localId = localId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLocalId() {
        return localId;
    }
}
