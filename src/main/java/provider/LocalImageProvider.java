package provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.brivovia.library.uilib.generic.MultiImageChooser;

/**
 * The phone's pictures from the media store, newest first, in pages for the image chooser, and
 * the albums (media store buckets) they lie in. Gifs are left out unless supported, and files
 * larger than the limit (bytes, 0 for none) too.
 */
public class LocalImageProvider implements MultiImageChooser.ImageProvider {

    private static final int PAGE_SIZE = 60;

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE
    };

    private final Context mContext;
    private boolean mSupportGif;
    private long mLimitSize;
    /** Null for all albums. */
    private String mCurrentAlbum;
    private List<String> mImages;
    private int mPage;

    public LocalImageProvider(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setSupportGif(boolean supportGif) {
        mSupportGif = supportGif;
    }

    public void setLimitSize(long limitSize) {
        mLimitSize = limitSize;
    }

    /** An empty id selects all albums; the next page starts from the first. */
    public synchronized void setCurrentAlbum(String albumId) {
        mCurrentAlbum = TextUtils.isEmpty(albumId) ? null : albumId;
        mImages = null;
        mPage = 0;
    }

    /** The next page of paths; null once every picture was given. */
    @Override
    public synchronized List<String> loadTotalImages() {
        if (mImages == null) {
            mImages = new ArrayList<>();
            for (Album album : queryAlbums(mCurrentAlbum)) {
                mImages.addAll(album.paths);
            }
        }
        int from = mPage * PAGE_SIZE;
        if (from >= mImages.size()) {
            return null;
        }
        mPage++;
        return new ArrayList<>(mImages.subList(from, Math.min(from + PAGE_SIZE, mImages.size())));
    }

    @Override
    public synchronized void resetPage() {
        mImages = null;
        mPage = 0;
    }

    /** Every album with pictures, in the order of their newest picture. */
    public List<Album> loadAlbums() {
        return queryAlbums(null);
    }

    private List<Album> queryAlbums(String bucketId) {
        Map<String, Album> albums = new LinkedHashMap<>();
        String selection = bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] args = bucketId == null ? null : new String[]{bucketId};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, selection, args, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String mime = cursor.getString(3);
                long size = cursor.getLong(4);
                if (TextUtils.isEmpty(path)
                        || (!mSupportGif && "image/gif".equals(mime))
                        || (mLimitSize > 0 && size > mLimitSize)) {
                    continue;
                }
                String id = cursor.getString(1);
                Album album = albums.get(id);
                if (album == null) {
                    album = new Album(id, cursor.getString(2));
                    albums.put(id, album);
                }
                album.paths.add(path);
            }
        } catch (RuntimeException e) {
            // no permission or no media store: no pictures
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(albums.values());
    }

    public static class Album {
        public final String id;
        public final String name;
        public final List<String> paths = new ArrayList<>();

        Album(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
