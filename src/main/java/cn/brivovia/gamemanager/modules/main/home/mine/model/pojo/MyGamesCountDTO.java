package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

/**
 * Counts shown on the tabs of "my games".
 */
public class MyGamesCountDTO {
    private int playingCount;
    private int reservedCount;
    private int betasCount;

    public int getPlayingCount() {
        return playingCount;
    }

    public void setPlayingCount(int playingCount) {
        this.playingCount = playingCount;
    }

    public int getReservedCount() {
        return reservedCount;
    }

    public void setReservedCount(int reservedCount) {
        this.reservedCount = reservedCount;
    }

    public int getBetasCount() {
        return betasCount;
    }

    public void setBetasCount(int betasCount) {
        this.betasCount = betasCount;
    }
}
