/*
 * Score summary for a game: the total and current-version scores as strings, a count of ratings,
 * and per-star groups. isEmptyScore tells callers when there is nothing real to show.
 */
package cn.brivovia.gamemanager.modules.game.detail.model.pojo;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class GameScoreInfo{

    /**
     * 最新版本评分
     */
    public String currentVersionScore = "";

    /**
     * 总评分
     */
    public String totalScore = "";

    /**
     * Only null counts as empty for this list in isEmptyScore; an empty list passes.
     */
    public List<GroupByGameScoreDTO> groupByGameScores; //用户评分(星级)

    /**
     * 总评分人数
     */
    public int total = 0;

    /**
     * No accessor here; callers read the field directly.
     */
    public boolean showTitle;

    /**
     * A new instance is empty, since groups are null, total is 0 and totalScore is "". Only the
     * exact strings "0" and "0.0" count as a zero score, so "0.00" with groups and total 3 is not
     * empty.
     */
    public boolean isEmptyScore() {
        return getGroupByGameScores() == null
                || getTotal() <= 0
                || TextUtils.isEmpty(getTotalScore())
                || TextUtils.equals(getTotalScore(), "0")
                || TextUtils.equals(getTotalScore(), "0.0");
    }

    public String getCurrentVersionScore() {
        return currentVersionScore;
    }

    public List<GroupByGameScoreDTO> getGroupByGameScores() {
        return groupByGameScores;
    }

    public int getTotal() {
        return total;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setCurrentVersionScore(String currentVersionScore) {
        this.currentVersionScore = currentVersionScore;
    }

    public void setGroupByGameScores(List<GroupByGameScoreDTO> groupByGameScores) {
        this.groupByGameScores = groupByGameScores;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * One per-star bucket: a star value and a count for it.
     */
    @Keep
    public static class GroupByGameScoreDTO {

        private int num;
        private int star;

        public int getNum() {
            return num;
        }

        public int getStar() {
            return star;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setStar(int star) {
            this.star = star;
        }
    }

}
