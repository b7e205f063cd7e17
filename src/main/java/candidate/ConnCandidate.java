package candidate;

/**
 * A server address the client may connect to, with what ServerAddressSelector weighs: validity
 * (-1 invalid), state (1 usable), type (0 the plain kind), level (higher wins) and score.
 */
public class ConnCandidate {

    private final String target;
    private final int validity;
    private final int state;
    private final int type;
    private final int level;
    private final int score;

    public ConnCandidate(String target, int validity, int state, int type, int level, int score) {
        this.target = target;
        this.validity = validity;
        this.state = state;
        this.type = type;
        this.level = level;
        this.score = score;
    }

    public String getTarget() {
        return target;
    }

    public int getValidity() {
        return validity;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }
}
