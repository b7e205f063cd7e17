package cn.brivovia.gamemanager.model.content.post;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.ModelJson;
import java.util.List;

/**
 * 投票
 */
@Keep
public class Vote implements Parcelable {
    public long voteId;
    public String title;
    public List<VoteOption> optionList;
    /** 每人可投几项 */
    public int countPerUser;
    public int voteCount;
    public boolean voted;
    /** 截止时间(毫秒) */
    public long endTime;

    public long getEndTimeMillis() {
        return endTime;
    }

    public boolean isMultiChoice() {
        return countPerUser > 1;
    }

    /**
     * 已投或已截止时看结果
     */
    public boolean isResultMode() {
        return voted || (endTime > 0 && System.currentTimeMillis() > endTime);
    }

    public void copy(Vote vote) {
        if (vote == null) {
            return;
        }
        voteId = vote.voteId;
        title = vote.title;
        optionList = vote.optionList;
        countPerUser = vote.countPerUser;
        voteCount = vote.voteCount;
        voted = vote.voted;
        endTime = vote.endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ModelJson.write(dest, this);
    }

    public static final Creator<Vote> CREATOR = new Creator<Vote>() {
        @Override
        public Vote createFromParcel(Parcel source) {
            return ModelJson.read(source, Vote.class);
        }

        @Override
        public Vote[] newArray(int size) {
            return new Vote[size];
        }
    };
}
