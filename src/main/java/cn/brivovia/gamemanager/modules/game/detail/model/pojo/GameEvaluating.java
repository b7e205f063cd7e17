/*
 * Evaluation data for a game, filled through setters or the public id field; isNull reports it as
 * unusable when any required text is missing.
 */
package cn.brivovia.gamemanager.modules.game.detail.model.pojo;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import model.NullCheckable;

@Keep
public class GameEvaluating implements NullCheckable {

    /**
     * content may be null and is not part of the isNull check.
     */
    @Nullable
    private String content;
    /**
     * Public, yet also exposed through a getter and a setter.
     */
    public int evaluationId;
    private String score;
    private String scoreLevel;
    private String title;

    public String getContent() {
        return content;
    }

    public int getEvaluationId() {
        return evaluationId;
    }

    public String getScore() {
        return score;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isNull() {
        // True if any of the three is null or empty: score "8.5", scoreLevel "" and title "x" give
        // true, whatever content holds.
        return TextUtils.isEmpty(score)
                || TextUtils.isEmpty(scoreLevel)
                || TextUtils.isEmpty(title);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEvaluationId(int evaluationId) {
        this.evaluationId = evaluationId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "GameEvaluating{" +
                "evaluationId=" + evaluationId +
                ", score='" + score + '\'' +
                ", scoreLevel='" + scoreLevel + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
