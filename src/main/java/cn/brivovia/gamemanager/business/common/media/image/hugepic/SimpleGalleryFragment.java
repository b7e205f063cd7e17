/*
 * Shows a swipeable, full-screen gallery of image URIs with a "current / total" counter and an
 * optional jump button. onInitView first reads the index, URI list and optional jump bundle from
 * the arguments, then binds the views and builds the pager, so the fields must be filled before
 * the adapter reads them. A page-change listener and updateArguments both rewrite the shared
 * mIndex and mUriList, and the counter text is rebuilt from them each time. Any page can close the
 * screen through its exit listener, which goes back like the back key.
 */
package cn.brivovia.gamemanager.business.common.media.image.hugepic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;

import com.alibaba.fastjson.JSON;

import keep.KeepAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示大图
 */
@KeepAnnotation
public class SimpleGalleryFragment extends BaseBizRootViewFragment {

    /**
     * Zero-based position of the shown page; it is shown one-based by getIndexString.
     */
    private int mIndex = 0;
    private ArrayList<String> mUriList = new ArrayList<>();
    private ViewPager mViewPager;
    private TextView mTextView;
    private TextView mTvGoto;
    /**
     * Optional nested bundle that supplies the jump button's title and click callback, plus
     * content ids for the log bundle.
     */
    private Bundle mJumpToBundle;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_huge_pic, container, false);
    }

    @Override
    public void onInitView() {
        // Must run before the views are bound, because the counter and the adapter both read
        // mUriList and mIndex.
        initDataFromBundle();

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTextView = (TextView) findViewById(R.id.text_index);
        mTvGoto = (TextView) findViewById(R.id.text_goto);
        if (mUriList != null) {
            mTextView.setText(getIndexString(mIndex, mUriList.size()));
        }

        // The jump button is only made visible when the nested bundle carries a non-null
        // serializable listener; otherwise it keeps the layout's own visibility.
        if (mJumpToBundle != null) {
            SimpleGalleryDetailListener listener = (SimpleGalleryDetailListener) mJumpToBundle.getSerializable("jump_info_callback");
            if (listener != null) {
                String title = mJumpToBundle.getString("jump_info_title");
                mTvGoto.setVisibility(View.VISIBLE);
                mTvGoto.setText(title);
                mTvGoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
            }
        }

        initViewPager();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Turns the zero-based index into a one-based label, e.g. index 2 of 5 items gives "3 / 5".
     */
    private String getIndexString(int index, int size) {
        return (index + 1) + " / " + size;
    }

    private void initViewPager() {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUriList.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged in updateArguments drop and
                // rebuild every page, so pages never keep showing URIs from a replaced list.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The item object is the page view itself (see instantiateItem), which is why
                // isViewFromObject compares by identity and removal can just detach it.
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                String uri = mUriList.get(position);
                // Each page gets a new item view bound to its URI and position; closing it from
                // inside the page goes back as the back key would.
                HugeImageItemView view = new HugeImageItemView(getContext());
                view.setData(uri, position);
                view.setExitListener(new HugeImageItemView.ExitListener() {
                    @Override
                    public void onExit() {
                        onActivityBackPressed();
                    }
                });
                container.addView(view);
                return view;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mIndex in step with swipes so a later updateArguments or counter refresh
                // starts from the visible page.
                mIndex = position;
                mTextView.setText( getIndexString(mIndex,mUriList.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pager starts on page 0 already, so a jump is only made for a later start index.
        if (mIndex > 0) {
            mViewPager.setCurrentItem(mIndex);
        }

    }

    @Override
    public String getModuleName() {
        return "common";
    }

    private void initDataFromBundle() {
        Bundle bundle = getBundleArguments();
        // With the list-form arguments the index is an int; if it was put as a string, getInt
        // yields 0 and the string branch below reparses it.
        mIndex = bundle.getInt("index");
        ArrayList<String> tmpUriList = bundle.getStringArrayList("url_list");
        // The string form, a JSON array text under "url_list" with a string "index", is only tried
        // when both strings are present; with neither form the list stays empty.
        if (tmpUriList == null) {
            if (bundle.getString("url_list") != null && bundle.getString("index") != null) {
                initDataFromUrlListString(bundle);
            }
        } else {
            mUriList = new ArrayList<>(tmpUriList);
        }
        mJumpToBundle = bundle.getBundle("jump_info");

        // Tags the log bundle for this screen and copies the content ids from the jump bundle,
        // mapping its "gameId" to "game_id".
        Bundle args = getBizLogBundle();
        args.putString("column_element_name", "ckdt");

        if (mJumpToBundle != null) {
            args.putString("content_id", mJumpToBundle.getString("content_id"));
            args.putString("content_type", mJumpToBundle.getString("content_type"));
            args.putString("game_id", mJumpToBundle.getString("gameId"));
        }
    }

    /**
     * Replaces the arguments, index and list at runtime, reading only the list form; a missing
     * list gives an empty gallery. Views are refreshed only once the pager has its adapter, i.e.
     * after onInitView; before that only the fields change.
     */
    public void updateArguments(Bundle bundle) {
        if (bundle != null) {
            setBundleArguments(bundle);
            mIndex = bundle.getInt("index");
            ArrayList<String> tmpUriList = bundle.getStringArrayList("url_list");
            if (tmpUriList != null) {
                mUriList = new ArrayList<>(tmpUriList);
            } else {
                mUriList = new ArrayList<>();
            }
            if (mViewPager != null && mViewPager.getAdapter() != null) {
                mViewPager.getAdapter().notifyDataSetChanged();
                // The jump is made without animation so the new list opens straight on the
                // requested page.
                mViewPager.setCurrentItem(mIndex, false);
                mTextView.setText(getIndexString(mIndex, mUriList.size()));
            }
        }
    }

    public void exist() {
        onActivityBackPressed();
    }

    public void initDataFromUrlListString(Bundle bundle) {
        String indexString = bundle.getString("index");
        if (indexString != null) {
            try {
                // An index that cannot be parsed is ignored and mIndex keeps its earlier value.
                mIndex = Integer.parseInt(indexString);
            } catch (Exception e) {
            }
        }
        String uriListString = bundle.getString("url_list");
        List<String> uriList = new ArrayList<>();
        try {
            // If parsing throws, uriList stays the empty list and the gallery opens empty; the
            // screen is only closed when parseArray returns null.
            uriList = JSON.parseArray(uriListString, String.class);
        } catch (Exception e) {
        }
        if (uriList != null) {
            mUriList = (ArrayList<String>) uriList;
        } else {
            exist();
        }
    }

}
