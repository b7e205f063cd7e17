package cn.brivovia.moment.videodetail.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.gamemanager.model.content.ContentDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The video playing now and the videos related to it, sent to the related-video list when either
 * changes.
 */
public class RelatedVideoVO implements Parcelable {

    public ContentDetail contentDetail;
    public List<ContentDetail> relatedList;

    public RelatedVideoVO(ContentDetail contentDetail, List<ContentDetail> relatedList) {
        this.contentDetail = contentDetail;
        this.relatedList = relatedList == null ? new ArrayList<ContentDetail>() : new ArrayList<>(relatedList);
    }

    protected RelatedVideoVO(Parcel in) {
        contentDetail = in.readParcelable(ContentDetail.class.getClassLoader());
        relatedList = in.createTypedArrayList(ContentDetail.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(contentDetail, flags);
        dest.writeTypedList(relatedList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RelatedVideoVO> CREATOR = new Creator<RelatedVideoVO>() {
        @Override
        public RelatedVideoVO createFromParcel(Parcel in) {
            return new RelatedVideoVO(in);
        }

        @Override
        public RelatedVideoVO[] newArray(int size) {
            return new RelatedVideoVO[size];
        }
    };
}
