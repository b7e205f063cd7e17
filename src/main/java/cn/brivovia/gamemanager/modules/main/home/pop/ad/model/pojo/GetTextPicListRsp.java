/*
 * Carries the response of the text-and-picture ad list request: the Adm entries, the ad position
 * id and the server's current timestamp. The response can be sent through a Parcel.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.ad.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetTextPicListRsp implements Parcelable {
    /**
     * Starts as null and stays null when the response has no list. AdModel.requestFirstAdm checks
     * for that case.
     */
    public List<Adm> adms = null;
    public Integer adpId;	// 广告点位ID
    public long currTime;	// mtop服务器当前时间戳

    public GetTextPicListRsp() {
    }

    @Override
    public String toString() {
        return "GetTextPicListRsp{" +
            "adms=" + adms +
            ", adpId=" + adpId +
            ", currTime=" + currTime +
            '}';
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list item is written with Adm's own writeToParcel and rebuilt with Adm.CREATOR, and
        // a null list stays null. The three fields must be read in the constructor in this same
        // order.
        dest.writeTypedList(this.adms);
        dest.writeValue(this.adpId);
        dest.writeLong(this.currTime);
    }

    public GetTextPicListRsp(Parcel in) {
        this.adms = in.createTypedArrayList(Adm.CREATOR);
        this.adpId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.currTime = in.readLong();
    }

    public static final Creator<GetTextPicListRsp> CREATOR = new Creator<GetTextPicListRsp>() {
        @Override
        public GetTextPicListRsp createFromParcel(Parcel source) {
            return new GetTextPicListRsp(source);
        }

        @Override
        public GetTextPicListRsp[] newArray(int size) {
            return new GetTextPicListRsp[size];
        }
    };
}
