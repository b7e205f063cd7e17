package menu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.threads2.TaskExecutors;
import provider.LocalImageProvider;

/**
 * The album chooser of the local album page: a list of the phone's albums (all pictures first)
 * that drops over the grid; picking one hides it and tells the listener.
 */
public class AlbumMenu {

    private static final String ALL_ALBUMS = "所有图片";

    private LocalImageProvider mImageProvider;
    private View mContainer;
    private ListView mListView;
    private final List<String> mAlbumIds = new ArrayList<>();
    private final List<String> mAlbumNames = new ArrayList<>();
    private OnAlbumSelectListener mSelectedListener;
    private OnAlbumSelectListener mLoadedListener;

    public interface OnAlbumSelectListener {
        /** albumId is null for all pictures. */
        void onAlbumSelected(String albumId, String albumName);
    }

    public AlbumMenu setImageProvider(LocalImageProvider provider) {
        mImageProvider = provider;
        return this;
    }

    /** The container is hidden until show(); the albums load at once. */
    public AlbumMenu bindView(View container, int listViewId) {
        mContainer = container;
        mListView = (ListView) container.findViewById(listViewId);
        mContainer.setVisibility(View.GONE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hide();
                if (mSelectedListener != null && position < mAlbumIds.size()) {
                    mSelectedListener.onAlbumSelected(mAlbumIds.get(position), mAlbumNames.get(position));
                }
            }
        });
        loadAlbums();
        return this;
    }

    public AlbumMenu setOnAlbumSelectedListener(OnAlbumSelectListener listener) {
        mSelectedListener = listener;
        return this;
    }

    /** Told once the albums are in, with all pictures. */
    public AlbumMenu setOnAlbumLoadedListener(OnAlbumSelectListener listener) {
        mLoadedListener = listener;
        return this;
    }

    private void loadAlbums() {
        final LocalImageProvider provider = mImageProvider;
        if (provider == null) {
            return;
        }
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                final List<LocalImageProvider.Album> albums = provider.loadAlbums();
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        showAlbums(albums);
                    }
                });
            }
        });
    }

    private void showAlbums(List<LocalImageProvider.Album> albums) {
        mAlbumIds.clear();
        mAlbumNames.clear();
        List<String> labels = new ArrayList<>();
        int total = 0;
        for (LocalImageProvider.Album album : albums) {
            total += album.paths.size();
        }
        mAlbumIds.add(null);
        mAlbumNames.add(ALL_ALBUMS);
        labels.add(ALL_ALBUMS + " (" + total + ")");
        for (LocalImageProvider.Album album : albums) {
            mAlbumIds.add(album.id);
            mAlbumNames.add(album.name);
            labels.add(album.name + " (" + album.paths.size() + ")");
        }
        if (mListView != null) {
            mListView.setAdapter(new ArrayAdapter<>(mListView.getContext(),
                    android.R.layout.simple_list_item_1, labels));
        }
        if (mLoadedListener != null) {
            mLoadedListener.onAlbumSelected(null, ALL_ALBUMS);
        }
    }

    public boolean isShowing() {
        return mContainer != null && mContainer.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    /** Back to the closed menu, as when the page is left. */
    public void reset() {
        hide();
    }
}
