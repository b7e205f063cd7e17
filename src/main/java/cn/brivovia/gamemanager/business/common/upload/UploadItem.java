/*
 * Describes one item to upload: a content Uri plus a numeric upload type, pixel width and height,
 * a zoom string and a file suffix, all carried across components as a Parcelable. parse fills the
 * suffix from the Uri's MIME type and the size by decoding the image; the Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package cn.brivovia.gamemanager.business.common.upload;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.IOException;

import log.Logger2;
import app.prefs2.SdkEnvironment;

/**
 * 上传项
 *
 */
public class UploadItem implements Parcelable {

    /**
     * Numeric upload-type codes stored in type; the values are not contiguous.
     */
    public static final int UPLOAD_TYPE_GUILD = 0;
    public static final int UPLOAD_TYPE_USER = 1;
    public static final int UPLOAD_TYPE_GROUP = 2;

    public static final int UPLOAD_TYPE_IM_CHAT_IMG = 3;
    public static final int UPLOAD_TYPE_VOICE = 4;
    public static final int UPLOAD_TYPE_ACTIVITY_IMG = 5;
    public static final int UPLOAD_TYPE_GENERAL_IMG = 6;

    public static final int UPLOAD_TYPE_IM_VOICE = 7;

    public static final int UPLOAD_TYPE_FORUM_IMG = 9;

    public static final int UPLOAD_TYPE_EMOTICON_IMG = 11;

    private Uri uri;

    private int type;

    private int width;

    private int height;

    private String zoom;

    private String suffix;

    public static UploadItem parse(Uri uri) {
        UploadItem item = new UploadItem(uri);
        // Resolves the Uri through the application's ContentResolver, so it needs SdkEnvironment
        // to hold an application.
        ContentResolver cr = SdkEnvironment.getInstance().getApplication().getContentResolver();
        item.setSuffix(
                MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(item.getUri())));
        try {
            // The whole image is decoded only to read its dimensions; on IOException width and
            // height stay 0.
            Bitmap b = MediaStore.Images.Media.getBitmap(cr, item.getUri());
            item.setWidth(b.getWidth());
            item.setHeight(b.getHeight());
        } catch (IOException e) {
            Logger2.logWarning(e);
        }
        return item;
    }

    public int getHeight() {
        return height;
    }

    public String getSize() {
        // Joins width and height with "x", for example 1080 and 1920 give "1080x1920", or "0x0"
        // when decoding failed.
        return String.format("%sx%s", width, height);
    }

    public String getSuffix() {
        return suffix;
    }

    public int getType() {
        return type;
    }

    public Uri getUri() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public String getZoom() {
        return zoom;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setZoom(String zoom) {
        this.zoom = zoom;
    }

    // **************************************************
    // *         Parcelable implementation         *
    // **************************************************

    public UploadItem() {
    }

    public UploadItem(Uri uri) {
        this.uri = uri;
    }

    public UploadItem(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; changing one side
        // without the other would mix up the values.
        uri = in.readParcelable(Uri.class.getClassLoader());
        type = in.readInt();
        width = in.readInt();
        height = in.readInt();
        zoom = in.readString();
        suffix = in.readString();
    }

    public static final Creator<UploadItem> CREATOR = new Creator<UploadItem>() {
        @Override
        public UploadItem createFromParcel(Parcel in) {
            return new UploadItem(in);
        }

        @Override
        public UploadItem[] newArray(int size) {
            return new UploadItem[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on so the Uri is written under the same parcelling rules as this
        // item.
        dest.writeParcelable(uri, flags);
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(zoom);
        dest.writeString(suffix);
    }

}
