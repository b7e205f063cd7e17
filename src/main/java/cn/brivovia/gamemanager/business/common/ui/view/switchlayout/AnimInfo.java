package cn.brivovia.gamemanager.business.common.ui.view.switchlayout;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 展开动画的起止位置(窗口坐标): 从列表项的上下边开始, 展开到页面顶部 itemEndTop
 */
public class AnimInfo implements Parcelable {
    /** 1 评论, 3 游戏信息 */
    public int type;
    public Point imgSrcPos;
    public Point imgDstPos;
    public int itemStartTop;
    public int itemStartBottom;
    public int itemEndTop;
    public int contentHeight;

    public AnimInfo() {
    }

    protected AnimInfo(Parcel in) {
        type = in.readInt();
        imgSrcPos = in.readParcelable(Point.class.getClassLoader());
        imgDstPos = in.readParcelable(Point.class.getClassLoader());
        itemStartTop = in.readInt();
        itemStartBottom = in.readInt();
        itemEndTop = in.readInt();
        contentHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(imgSrcPos, flags);
        dest.writeParcelable(imgDstPos, flags);
        dest.writeInt(itemStartTop);
        dest.writeInt(itemStartBottom);
        dest.writeInt(itemEndTop);
        dest.writeInt(contentHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnimInfo> CREATOR = new Creator<AnimInfo>() {
        @Override
        public AnimInfo createFromParcel(Parcel in) {
            return new AnimInfo(in);
        }

        @Override
        public AnimInfo[] newArray(int size) {
            return new AnimInfo[size];
        }
    };
}
