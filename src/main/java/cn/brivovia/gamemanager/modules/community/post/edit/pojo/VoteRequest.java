package cn.brivovia.gamemanager.modules.community.post.edit.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子里的投票: its options and how many each user may pick (1 single choice).
 */
public class VoteRequest implements Parcelable {

    public static final int MIN_OPTION_COUNT = 2;

    public List<Option> optionList = new ArrayList<>();
    public int countPerUser = 1;

    public VoteRequest() {
    }

    /**
     * Valid to send: at least two options, none of them blank.
     */
    public boolean checkValidHard() {
        if (optionList == null || optionList.size() < MIN_OPTION_COUNT) {
            return false;
        }
        for (Option option : optionList) {
            if (option == null || TextUtils.isEmpty(option.voteContent) || TextUtils.isEmpty(option.voteContent.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Worth keeping (e.g. in a draft): some option has text.
     */
    public boolean checkValidate() {
        if (optionList == null) {
            return false;
        }
        for (Option option : optionList) {
            if (option != null && !TextUtils.isEmpty(option.voteContent) && !TextUtils.isEmpty(option.voteContent.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The options as sent with the post, null when the vote is not valid.
     */
    public JSONArray getSendVoteOptionJsonArray() {
        if (!checkValidHard()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (Option option : optionList) {
            JSONObject item = new JSONObject();
            item.put("voteContent", option.voteContent.trim());
            array.add(item);
        }
        return array;
    }

    protected VoteRequest(Parcel in) {
        countPerUser = in.readInt();
        ArrayList<String> contents = in.createStringArrayList();
        if (contents != null) {
            for (String content : contents) {
                optionList.add(new Option(content));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(countPerUser);
        ArrayList<String> contents = new ArrayList<>();
        if (optionList != null) {
            for (Option option : optionList) {
                contents.add(option.voteContent);
            }
        }
        dest.writeStringList(contents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoteRequest> CREATOR = new Creator<VoteRequest>() {
        @Override
        public VoteRequest createFromParcel(Parcel in) {
            return new VoteRequest(in);
        }

        @Override
        public VoteRequest[] newArray(int size) {
            return new VoteRequest[size];
        }
    };

    public static class Option {
        public String voteContent;

        public Option() {
        }

        public Option(String voteContent) {
            this.voteContent = voteContent;
        }
    }
}
