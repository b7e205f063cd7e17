/*
 * Shows the device's local images in a grid and lets the user pick up to a maximum count, then
 * returns the picks as file URIs. initViews reads the launch arguments and asks for storage
 * permission. Once permission is granted, it builds the image provider, the grid and the album
 * menu. The grid's listener keeps the count label and limit in step. When a preselected list
 * exists, checks made since then are kept as two change lists and merged into it when confirming
 * or previewing. The preview page reports back through mResultListener, which either finishes with
 * its list or copies that list back into the grid.
 */
package cn.brivovia.modules.forum.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.account.adapter.userprofile.UserAvatarCropFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uilib.generic.MultiImageChooser;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.ToastUtils;

import app.permissioncheck.PermissionChecker2;
import app.CollectionUtils;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.keys2.BundleUtils2;
import app.threads2.TaskExecutors;

import com.brivovia.library.permission.PermType;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import menu.AlbumMenu;
import app.permission4.PermissionCallback2;
import app.permission4.PermissionHelper;
import provider.LocalImageProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own header, confirm and preview button clicks through onClick.
 */
public class LocalAlbumFragment extends BaseBizRootViewFragment implements View.OnClickListener {
    /**
     * Value returned by getAnimationDuration.
     */
    private static final int ANIMATION_DURATION = 350;

    /**
     * Default maximum number of images that may be selected.
     */
    public static final int DEFAULT_MAX_SIZE = 6;

    private TextView mTvCommBack;

    private TextView mTvCommRight;

    private TextView mTvCommTitle;

    /**
     * Shows the running count in multi-choice mode when sequence mode is off.
     */
    private TextView mTvCounterTips;

    /**
     * Shows the limit tip; in multi-choice it replaces the counter once the count passes mMaxSize.
     */
    private TextView mTvLimitTips;

    /**
     * URIs checked since mSelectedList was set that were not in it; kept only while mSelectedList
     * is non-null.
     */
    private List<Uri> mNewSelected = new ArrayList<>();

    /**
     * URIs from mSelectedList that the user has unchecked since it was set.
     */
    private List<Uri> mNewUnSelected = new ArrayList<>();

    private View mAlbumChooser;

    private ListView mAlbumList;

    private AlbumMenu mAlbumMenu;

    private Button mBtnConfig;

    private Button mBtnPreview;

    private int mCallerHash;

    private MultiImageChooser mImageChooser;

    /**
     * When on, the confirm button shows "count/max", both tip labels are hidden and going over the
     * limit shows a toast instead.
     */
    private boolean mIsShowSequenceMode;

    private boolean mIsSupportGif;

    private View mLayoutEmpty;

    private LocalImageProvider mLocalImageProvider;

    /**
     * Overwritten from the launch arguments; 1 switches the grid to single choice, where a new
     * pick replaces the old one.
     */
    private int mMaxSize = DEFAULT_MAX_SIZE;

    /**
     * Handed to LocalImageProvider.setLimitSize when the grid is set up.
     */
    private long mLimitSize = 0;

    /**
     * With mMaxSize of 1, makes confirm open the crop page instead of returning the pick.
     */
    private boolean mChoiceJumpCrop = false;

    private String extraArg = "";

    /**
     * Baseline selection. Null means the grid's own checked paths are the selection; otherwise it
     * is combined with mNewSelected and mNewUnSelected.
     */
    private List<Uri> mSelectedList;

    /**
     * Receives the preview page's result. "preview_result" 1 means finish with the previewed list;
     * 2 means copy that list back into the grid and keep choosing.
     */
    private IResultListener mResultListener = new IResultListener() {

        @Override
        public void onResult(Bundle bundle) {
            if (bundle == null) {
                return;
            }

            // A missing key gives -1, which matches neither branch, so nothing happens.
            int type = bundle.getInt("preview_result", -1);

            if (type == 1) {

                List<String> list = bundle.getStringArrayList("preview_pic_urls");

                final List<Uri> selectedUris = new ArrayList<Uri>();

                // getCurrentSelectedList returns a new list, so clearing it only empties the new
                // baseline before it is filled with exactly the preview's URIs.
                mSelectedList = getCurrentSelectedList();
                mSelectedList.clear();

                for (int i = 0; i < list.size(); i++) {
                    selectedUris.add(Uri.parse(list.get(i)));
                }

                mSelectedList.addAll(selectedUris);

                // Runs 100 ms later on the root view's queue, after this callback has returned,
                // then sends the result and closes the page.
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        broadcastResult(selectedUris);
                        LocalAlbumFragment.this.onActivityBackPressed();
                    }
                }, 100);
            } else if (bundle.getInt("preview_result", -1) == 2) {
                // Dropping the baseline makes confirm and preview read the grid directly, which is
                // reset just below.
                mSelectedList = null;

                List<String> list = bundle.getStringArrayList("preview_pic_urls");
                final List<String> selectedUris = new ArrayList<String>();

                for (int i = 0; i < list.size(); i++) {
                    selectedUris.add(Uri.decode(list.get(i).replace("file://", "")));
                }

                mImageChooser.setSelectedList(selectedUris);
                if (mIsShowSequenceMode) {
                    updateSelectCountLabel(selectedUris.size());
                }
            }
        }
    };

    /**
     * Ensures loadImagesWhenGranted sets up the grid and album list once, however many times
     * permission is granted.
     */
    private boolean mLoaded = false;

    /**
     * 发送广播
     */
    private void broadcastResult(List<Uri> list) {
        Bundle bundle = new Bundle();

        ArrayList<Uri> uriList = new ArrayList<>();
        bundle.putParcelableArrayList("uriList", uriList);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                uriList.add(list.get(i));
            }
            bundle.putParcelableArrayList("select_album_pictures", uriList);
            setResultBundle(bundle);
        } else {
            bundle.putParcelableArrayList("select_album_pictures", uriList);
            setResultBundle(bundle);
        }
        FrameworkManager.getInstance().getEnvironment()
                .sendNotification(Notification2.create("guild_home_pick_album_picture", bundle));
    }

    private void hideLoading() {
        // INVISIBLE keeps the spinner's space in the layout.
        findViewById(R.id.pb_loading_for_grid_view).setVisibility(View.INVISIBLE);
    }

    /**
     * Must run after inflation, since every field used by the setters is bound here. Arguments are
     * read only after the header and labels exist, and permission is asked last.
     */
    private void initViews() {
        mImageChooser = (MultiImageChooser) findViewById(R.id.view_image_chooser);

        mAlbumChooser = findViewById(R.id.layout_album);
        mLayoutEmpty = findViewById(R.id.fl_pb_loading_for_grid_view);
        mBtnConfig = (Button) findViewById(R.id.btn_config);
        mBtnConfig.setOnClickListener(this);
        mBtnPreview = (Button) findViewById(R.id.btn_image_preview);
        mBtnPreview.setOnClickListener(this);

        mTvLimitTips = (TextView) findViewById(R.id.tv_limit_tips);
        mTvCounterTips = (TextView) findViewById(R.id.tv_counter_tips);

        View header = findViewById(R.id.forum_native_page_header);
        // Makes the header toolbar_height plus the status bar height tall so the title sits below
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                            + DensityUtil.getStatusBarHeight());
            header.setLayoutParams(lp);
        }

        mTvCommBack = (TextView) header.findViewById(R.id.btn_comm_back);
        mTvCommRight = (TextView) header.findViewById(R.id.btn_comm_right);
        mTvCommTitle = (TextView) header.findViewById(R.id.tv_comm_title);

        mTvCommBack.setOnClickListener(this);
        mTvCommRight.setOnClickListener(this);

        setTitleText("选择图片");
        setBackButtonText("取消");
        setTvCommRight("手机相册");
        enableRightButton(true);

        mTvCounterTips.setText(getResources().getString(R.string.label_album_counter, 0));
        // Uses the default of 6 until setMaxImageSize applies the argument below.
        mTvLimitTips.setText(getResources().getString(R.string.label_album_page_limit_tips, mMaxSize));

        // The grid and the album list share one empty view.
        mImageChooser.setEmptyView(mLayoutEmpty);
        mAlbumList = (ListView) mAlbumChooser.findViewById(R.id.view_album_selector);
        mAlbumList.setEmptyView(mLayoutEmpty);

        mImageChooser.requestLayout();

        Bundle bundle = getBundleArguments();
        if (null != bundle) {
            mCallerHash = bundle.getInt(BundleUtils2.KEY_CALLER_HASH, 0);
            mIsSupportGif = bundle.getBoolean(BundleUtils2.KEY_SUPPORT_GIF, false);
            mLimitSize = bundle.getLong(BundleUtils2.KEY_LIMIT_SIZE, 0);
            mChoiceJumpCrop = bundle.getBoolean(BundleUtils2.KEY_JUMP_CROP, false);
            // setMaxImageSize runs while mIsShowSequenceMode still has its default false, so it
            // sets the tips for plain mode. The sequence block below then hides them if needed.
            int maxCount = bundle.getInt(BundleUtils2.KEY_MAX_COUNT, DEFAULT_MAX_SIZE);
            setMaxImageSize(maxCount);

            ArrayList<Uri> currentSelectedList = bundle.getParcelableArrayList(BundleUtils2.KEY_SELECTED_LIST);
            boolean isSeq = bundle.getBoolean(BundleUtils2.KEY_SHOW_SEQUENCE, false);
            mIsShowSequenceMode = isSeq;
            // The flag keeps the argument's value even when maxCount is 1, but the grid and
            // buttons only switch to sequence style for multi-choice.
            if (isSeq && maxCount > 1) {
                mImageChooser.setIsShowSelectedSequeceMode(mIsShowSequenceMode);
                mTvCounterTips.setVisibility(View.GONE);
                mTvLimitTips.setVisibility(View.GONE);
                mBtnPreview.setVisibility(View.VISIBLE);
                mBtnConfig.setVisibility(View.VISIBLE);
                updateSelectCountLabel(0);
            }

            // A null list clears the grid and leaves mSelectedList unset; a non-null list becomes
            // the baseline.
            setCurrentSelected(currentSelectedList);

            String buttonText = bundle.getString(BundleUtils2.KEY_BUTTON_TEXT);

            if (!TextUtils.isEmpty(buttonText)) {
                mBtnConfig.setText(buttonText);
            }
        }
        hideLoading();

        // On denial nothing loads and the grid stays empty. On grant the load is skipped if the
        // fragment is no longer attached.
        PermissionHelper.requestStoragePermission(getActivity(), new PermissionCallback2() {
            @Override
            public void onPermissionGranted() {
                if (LocalAlbumFragment.this.isAdded()) {
                    loadImagesWhenGranted();
                }
            }

            @Override
            public void onPermissionDenied() {

            }
        });
    }

    /**
     * Crops only the first URI. A non-null crop result becomes this page's result and the page
     * closes. No notification is sent on this path, and a null result leaves the page open.
     */
    private void jumpImageCrop(List<Uri> uries) {
        if (CollectionUtils.isEmpty(uries)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("imageUrl", uries.get(0));
        startImageCropFragment(bundle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null) {
                    setResultBundle(bundle);
                    onBackPressed();
                }
            }
        });
    }

    private void loadImagesWhenGranted() {
        // Posted to the main thread, so the checks are repeated there: it may have already loaded,
        // been detached, or lost permission.
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mLoaded || !isAdded()) {
                    return;
                }

                if (!PermissionChecker2.hasPermission(getActivity(), PermType.STORAGE)) {
                    return;
                }

                mLoaded = true;

                showLoading();
                // The grid goes first because setupAlbumList uses the mLocalImageProvider created
                // there.
                setupImageChooser();
                setupAlbumList();

            }
        });

    }

    /**
     * Merges changes into the baseline. E.g. baseline [A, B], user unchecks B and checks C, giving
     * [A, C]. The change lists are cleared so a second click does not apply them twice.
     */
    private void onButtonConfigClick() {
        List<Uri> list;

        if (mSelectedList != null) {

            for (int i = 0, len = mNewUnSelected.size(); i < len; i++) {
                Uri uri = mNewUnSelected.get(i);
                mSelectedList.remove(uri);

            }

            for (int i = 0, len = mNewSelected.size(); i < len; i++) {
                Uri uri = mNewSelected.get(i);
                mSelectedList.add(uri);

            }
            mNewUnSelected.clear();
            mNewSelected.clear();

            list = mSelectedList;
        } else {
            list = getCurrentSelectedList();
        }

        if (mMaxSize == 1 && mChoiceJumpCrop) {
            jumpImageCrop(list);
        } else {
            setReturnData(list);
        }
    }

    /**
     * Applies the same merge as onButtonConfigClick, then opens the preview with the result.
     */
    private void onButtonPreviewClick() {
        List<Uri> list;

        if (mSelectedList != null) {

            for (int i = 0, len = mNewUnSelected.size(); i < len; i++) {
                Uri uri = mNewUnSelected.get(i);
                mSelectedList.remove(uri);
            }

            for (int i = 0, len = mNewSelected.size(); i < len; i++) {
                Uri uri = mNewSelected.get(i);
                mSelectedList.add(uri);

            }
            mNewUnSelected.clear();
            mNewSelected.clear();

            list = mSelectedList;
        } else {
            list = getCurrentSelectedList();
        }

        onShowBigPics(list);
    }

    /**
     * Returns a new list of file URIs built from the grid's checked paths; with nothing checked it
     * is empty.
     */
    private List<Uri> getCurrentSelectedList() {
        List<String> selected = mImageChooser.getSelectedList();

        int size = selected.size();
        List<Uri> list = new ArrayList<Uri>(size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String path = selected.get(i);
                Uri uri = Uri.fromFile(new File(path));
                list.add(uri);
            }
        }

        return list;
    }

    /**
     * 根据当前选中的对象url，反向设置选中的元素
     *
     * @param list
     */
    private void restoreSelectedItems(List<Uri> list) {
        int size = list.size();

        List<String> selectedList = new ArrayList<String>(size);
        for (int i = 0; i < size; i++) {
            String item = list.get(i).getPath();
            selectedList.add(item);
        }
        mImageChooser.setSelectedList(selectedList);
    }

    /**
     * Picking an album switches the provider, reloads the grid and shows the album name on the
     * right header button. Once albums finish loading, the grid reloads and the spinner hides.
     */
    private void setupAlbumList() {
        mAlbumMenu = new AlbumMenu();
        mAlbumMenu.setImageProvider(mLocalImageProvider).bindView(mAlbumChooser, R.id.view_album_selector)
                .setOnAlbumSelectedListener(new AlbumMenu.OnAlbumSelectListener() {

            @Override
            public void onAlbumSelected(String albumId, String albumName) {
                mLocalImageProvider.setCurrentAlbum(albumId);
                mImageChooser.reload();
                setTvCommRight(albumName);
            }
        });

        mAlbumMenu.setOnAlbumLoadedListener(new AlbumMenu.OnAlbumSelectListener() {
            @Override
            public void onAlbumSelected(String albumId, String albumName) {
                mImageChooser.reload();
                hideLoading();
            }
        });
    }

    /**
     * The grid reads images through the provider, which applies the GIF and size limits from the
     * arguments.
     */
    private void setupImageChooser() {
        mLocalImageProvider = new LocalImageProvider(getActivity());
        mLocalImageProvider.setSupportGif(mIsSupportGif);
        mLocalImageProvider.setLimitSize(mLimitSize);

        mImageChooser.setup(mLocalImageProvider);
        mImageChooser.setMultiChoiceListener(new MultiImageChooser.MultiChoiceListener() {
            @Override
            public void onSelectionChanged(int position, final boolean checked) {
                // The count already includes the item just toggled.
                int count = mImageChooser.getSelectedItemCount();

                boolean exceed = updateSelectCountLabel(count);

                // In multi-choice an over-limit check is undone. In single choice the first entry
                // of the selected positions is cleared instead, so one item stays checked and the
                // change counts as accepted.
                if (exceed && checked) {
                    if (mMaxSize > 1) // 选中的数量超过了限制数
                    {
                        mImageChooser.setItemSelected(position, false);
                    } else {
                        int[] array = mImageChooser.getSelectedPositionArray();
                        if (array.length > 1) {
                            mImageChooser.setItemSelected(array[0], false);
                        }
                        exceed = false;
                    }
                }

                if (!exceed) {
                    // Change tracking against the baseline. Checking a baseline item cancels its
                    // earlier uncheck, and unchecking a new item cancels its earlier check;
                    // otherwise the URI is added to the matching change list.
                    if (mSelectedList != null) {
                        String path = (String) mImageChooser.getItemAtPosition(position);
                        Uri uri = Uri.fromFile(new File(path));

                        if (checked) {
                            if (mSelectedList.contains(uri)) {
                                mNewUnSelected.remove(uri);
                            } else {
                                mNewSelected.add(uri);
                            }
                        } else {
                            if (mSelectedList.contains(uri)) {
                                mNewUnSelected.add(uri);
                            } else {
                                mNewSelected.remove(uri);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Takes the current selection count.
     */
    public interface SelectionFilter {
        boolean accept(int count);
    }

    private void showLoading() {
        findViewById(R.id.pb_loading_for_grid_view).setVisibility(View.VISIBLE);
    }

    /**
     * Opens UserAvatarCropFragment with the given bundle; its result goes to the listener.
     */
    private static void startImageCropFragment(Bundle bundle, IResultListener listener) {
        NGNavigation.executeAction(Navigation.Action.newAction(UserAvatarCropFragment.class.getName())
                .setParams(bundle).setResultListener(listener));
    }

    public static JSONObject transformPicData(String[] image_urls, int index) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("isAllScreen", true);

            JSONArray array = new JSONArray();
            for (String imgUrl : image_urls) {
                array.put(imgUrl);
            }

            jsonObject.put("imageUrl", array);
            jsonObject.put("index", index);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return jsonObject;
    }

    public int getAnimationDuration() {
        return ANIMATION_DURATION;
    }

    public void enableBackButton(boolean enable) {
        mTvCommBack.setEnabled(enable);
    }

    public void enableRightButton(boolean enable) {
        mTvCommRight.setEnabled(enable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends each of the four clickable views to its handler.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_comm_back) {
            onActivityBackPressed();
        } else if (id == R.id.btn_comm_right) {
            onRightButtonClicked();
        } else if (id == R.id.btn_config) {
            onButtonConfigClick();
        } else if (id == R.id.btn_image_preview) {
            onButtonPreviewClick();
        }
    }

    /**
     * Stops the grid's pending work before detaching its adapter. The null checks cover a destroy
     * before initViews bound the grid.
     */
    @Override
    public void onDestroy() {
        if (mImageChooser != null) {
            mImageChooser.cancel();
        }
        if (mImageChooser != null) {
            mImageChooser.setAdapter(null);
        }
        super.onDestroy();
    }

    /**
     * Runs on both hide and show: stops grid work, resets the album menu, drops pending changes
     * and sets the label to zero.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (mImageChooser != null) {
            mImageChooser.cancel();
        }

        if (mAlbumMenu != null) {
            mAlbumMenu.reset();
        }

        if (mNewSelected != null) {
            mNewSelected.clear();
        }

        if (mNewUnSelected != null) {
            mNewUnSelected.clear();
        }

        updateSelectCountLabel(0);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_local_album, null);
    }

    @Override
    public void onInitView() {
        extraArg = getBundleArguments().getString("a1");
        initViews();
    }

    /**
     * The menu exists only after images load, so before permission is granted this does nothing.
     */
    public void onRightButtonClicked() {
        if (mAlbumMenu == null) {
            return;
        }
        if (mAlbumMenu.isShowing()) {
            mAlbumMenu.hide();
        } else {
            mAlbumMenu.show();
        }
    }

    /**
     * Starts the preview at the first image and passes mMaxSize as "total_count". The preview page
     * is opened by class name, and its result goes to mResultListener.
     */
    public void onShowBigPics(List<Uri> list) {
        String[] image_urls = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            image_urls[i] = list.get(i).toString();
        }
        Bundle bundle = new Bundle();
        bundle.putString("args_jsonobject", transformPicData(image_urls, 0).toString());
        bundle.putInt("total_count", mMaxSize);

        FrameworkManager.getInstance().getEnvironment()
                .startFragmentForResult("cn.brivovia.modules.forum.fragment.PreviewImageFragment", bundle,
                        mResultListener);
    }

    /**
     * 设置返回按钮文字
     *
     * @param text
     */
    public void setBackButtonText(String text) {
        mTvCommBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTvCommBack.setText(text);
    }

    /**
     * 设置返回按钮显隐情况
     *
     * @param visibility
     */
    public void setBackButtonVisibility(int visibility) {
        mTvCommBack.setVisibility(visibility);
    }

    /**
     * 设置当前已选择的图片
     *
     * @param list 当前已选择的图片列表
     */
    public LocalAlbumFragment setCurrentSelected(List<Uri> list) {
        if (list != null) {
            mSelectedList = list;
        }
        if (list != null && !list.isEmpty()) {
            restoreSelectedItems(list);
            updateSelectCountLabel(list.size());
        } else {
            mImageChooser.clearSelection();
        }

        return this;
    }

    public LocalAlbumFragment setActionCallback(SelectionFilter callback) {
        return this;
    }

    /**
     * 设置最大的选择数量
     *
     * @param max 最大选择数量
     */
    public LocalAlbumFragment setMaxImageSize(int max) {
        mMaxSize = max;
        if (!mIsShowSequenceMode) {
            mTvLimitTips.setText(getResources().getString(R.string.label_album_page_limit_tips, max));
            if (max > 1)// 多选
            {
                mTvCounterTips.setVisibility(View.VISIBLE);
            } else// 单选
            {
                mTvCounterTips.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 返回数据
     *
     * @param list 返回的数据
     */
    public void setReturnData(List<Uri> list) {

        mSelectedList = list;
        broadcastResult(list);
        onActivityBackPressed();
    }

    /**
     * 设置右侧按钮的显隐情况
     */
    public void setRightButtonVisibility(int visibility) {
        mTvCommRight.setVisibility(visibility);
    }

    /**
     * 设置标题文字
     *
     * @param text 标题文字
     */
    public void setTitleText(String text) {
        mTvCommTitle.setText(text);
    }

    /**
     * Starts as the phone album label and later shows the chosen album's name.
     */
    public void setTvCommRight(String text) {
        mTvCommRight.setText(text);
    }

    /*
     * 数量更新时，需要调整UI上的展示
     */
    public boolean updateSelectCountLabel(int num) {
        if (num > 0) {
            mBtnConfig.setVisibility(View.VISIBLE);
            mBtnPreview.setEnabled(true);
            mBtnConfig.setEnabled(true);
            if (mIsShowSequenceMode && mMaxSize > 1) {
                // The shown count is capped at the maximum, so num 7 with max 6 gives the
                // arguments 6 and 6.
                mBtnConfig.setText(mBtnConfig.getContext().getString(R.string.forum_sure2, num < mMaxSize ? num : mMaxSize,
                        mMaxSize));
            }
        } else {
            if (mIsShowSequenceMode && mMaxSize > 1) {
                mBtnConfig.setText(mBtnConfig.getContext().getString(R.string.forum_sure2, num, mMaxSize));
                mBtnPreview.setEnabled(false);
                mBtnConfig.setEnabled(false);
            } else {
                mBtnPreview.setEnabled(false);
                mBtnConfig.setEnabled(false);
            }

        }

        // Single choice shows no counter; the return value is only used to swap the checked item.
        if (mMaxSize <= 1) // 单选情况，仅起到计数的作用
        {
            if (!mIsShowSequenceMode) {
                mTvLimitTips.setVisibility(View.GONE);
            }
            mTvCounterTips.setVisibility(View.GONE);
            return num > mMaxSize;

        } else { // 多选的情况下, 更新数量
            if (num > mMaxSize) {
                if (mIsShowSequenceMode) {
                    ToastUtils.showAppShortMessage(mTvLimitTips.getContext().getString(R.string.image_max_count, mMaxSize));
                } else {
                    mTvLimitTips.setVisibility(View.VISIBLE);
                    mTvCounterTips.setVisibility(View.GONE);
                }
                return true;

            } else {
                if (!mIsShowSequenceMode) {
                    mTvLimitTips.setVisibility(View.GONE);
                    mTvCounterTips.setVisibility(View.VISIBLE);
                    mTvCounterTips.setText(getResources().getString(R.string.label_album_counter, num));
                }
                return false;
            }
        }
    }

    /**
     * Module name reported by this page.
     */
    @Override
    public String getModuleName() {
        return "common";
    }
}
