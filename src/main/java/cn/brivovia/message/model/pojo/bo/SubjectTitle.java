/*
 * Groups the honours shown for a message's author: membership info, forum author info and a list
 * of UserHonor badges. writeToParcel writes memberInfo, then the honour list, then
 * forumAuthorInfo. The Parcel constructor reads them back in that same order, using each nested
 * class's class loader and UserHonor.CREATOR.
 */
package cn.brivovia.message.model.pojo.bo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.model.user.UserHonor;

import java.util.List;

/**
 * 消息作者的收到的荣誉，包括资深会员、贴子作者、徽章
 */
public class SubjectTitle implements Parcelable {
    private MemberInfo memberInfo;
    private ForumAuthorInfo forumAuthorInfo;
    private List<UserHonor> honourInfos;

    public SubjectTitle() {
    }

    public ForumAuthorInfo getForumAuthorInfo() {
        return forumAuthorInfo;
    }

    public List<UserHonor> getHonourInfos() {
        return honourInfos;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setForumAuthorInfo(ForumAuthorInfo forumAuthorInfo) {
        this.forumAuthorInfo = forumAuthorInfo;
    }

    public void setHonourInfos(List<UserHonor> honourInfos) {
        this.honourInfos = honourInfos;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    @Override
    public String toString() {
        return "SubjectTitle{" +
                "memberInfo=" + memberInfo +
                ", honourInfos=" + honourInfos +
                ", forumAuthorInfo=" + forumAuthorInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.memberInfo, flags);
        // writeTypedList writes the list size and then each element's data without class names,
        // which is why the reader must supply UserHonor.CREATOR; a null list is written as size
        // -1.
        dest.writeTypedList(this.honourInfos);
        dest.writeParcelable(this.forumAuthorInfo, flags);
    }

    public SubjectTitle(Parcel in) {
        this.memberInfo = in.readParcelable(MemberInfo.class.getClassLoader());
        // createTypedArrayList returns null when it reads the size -1 written for a null list, and
        // otherwise builds a new ArrayList using UserHonor.CREATOR.
        this.honourInfos = in.createTypedArrayList(UserHonor.CREATOR);
        this.forumAuthorInfo = in.readParcelable(ForumAuthorInfo.class.getClassLoader());
    }

    public static final Creator<SubjectTitle> CREATOR = new Creator<SubjectTitle>() {
        @Override
        public SubjectTitle createFromParcel(Parcel source) {
            return new SubjectTitle(source);
        }

        @Override
        public SubjectTitle[] newArray(int size) {
            return new SubjectTitle[size];
        }
    };
}
