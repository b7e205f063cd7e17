package gamedetail;

/**
 * What a game's page is opened for: the game, and where the user came from, which the page
 * request passes on.
 */
public class GameDetailArgs {

    private int gameId;
    private String pkgName;
    private String from;
    private String pullUpFrom;
    private String sceneId;
    /** The device id a push carried. */
    public String ut;

    public GameDetailArgs(int gameId, String pkgName) {
        this.gameId = gameId;
        this.pkgName = pkgName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Where the page was opened from, sent as packageFrom.
     */
    public String getPackageFrom() {
        return from;
    }

    public String getPullUpFrom() {
        return pullUpFrom;
    }

    public void setPullUpFrom(String pullUpFrom) {
        this.pullUpFrom = pullUpFrom;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getUtdid() {
        return ut;
    }
}
