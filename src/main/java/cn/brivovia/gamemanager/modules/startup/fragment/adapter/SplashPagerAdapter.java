/*
 * Builds the pages of the first-launch guide pager and the indicator icons for it. Each page shows
 * one splash image, taken from a locally stored splash file when one exists and from the bundled
 * default startup drawable when not. When there is more than one image, the last page uses its own
 * layout with a start button. Every page image reports its position through
 * PagerListener.onPageClick, and the start button reports onEnter. The listener is set separately
 * through setEnterListener.
 */
package cn.brivovia.gamemanager.modules.startup.fragment.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.startup.R;
import cn.brivovia.gamemanager.modules.startup.biz.SplashConfig.SplashImage;
import cn.brivovia.gamemanager.modules.startup.biz.SplashUtil;
import cn.brivovia.library.imageload.ImageLoadView;

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;

import java.io.File;
import java.util.List;

import app.pageicon.PageIconProvider;

/**
 * 首次启动（引导页）adapter
 */

public class SplashPagerAdapter extends PagerAdapter implements PageIconProvider {

    /**
     * Callbacks to the host: onEnter comes only from the start button on the last page, and
     * onPageClick comes from any page image with that page's position.
     */
    public interface PagerListener {
        void onEnter();

        void onPageClick(int position);
    }

    private Context mContext;
    /**
     * The list is held by reference, and getDataList hands back the same instance, so getCount and
     * instantiateItem always read its current contents.
     */
    private List<SplashImage> mSplashList;
    private PagerListener mPagerListener;

    public SplashPagerAdapter(Context context, List<SplashImage> splashList) {
        this.mContext = context;
        this.mSplashList = splashList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so the cast holds;
        // isViewFromObject relies on the same identity.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mSplashList.size();
    }

    public List<SplashImage> getDataList() {
        return mSplashList;
    }

    @Override
    public int getPageIconsCount() {
        // Gives one indicator icon per page, indexed by page position, all drawn with the same
        // guide indicator drawable.
        return getCount();
    }

    @Override
    public int getPageIconIndex(int position) {
        return position;
    }

    @Override
    public int getPageIconResId(int position) {
        return R.drawable.indicator_guide;
    }

    @Override
    public View getCustomIconView(int position) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String imageUrl = mSplashList.get(position).getUrl();
        // The special layout is used only when there are at least two pages. For example, with 3
        // images, position 2 gets the start button; with a single image, that page is a plain
        // image, so onEnter cannot be reached from the pager.
        if (getCount() > 1 && position == getCount() - 1) {
            View lastView = inflateLastItem(container);
            ImageLoadView imageLoadView = (ImageLoadView) lastView.findViewById(R.id.iv_background);
            setImageResource(imageLoadView, position, imageUrl);

            imageLoadView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPagerListener.onPageClick(position);
                }
            });
            container.addView(lastView);
            return lastView;
        } else {
            ImageLoadView imageLoadView = new ImageLoadView(container.getContext());
            imageLoadView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageLoadView);
            setImageResource(imageLoadView, position, imageUrl);

            imageLoadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPagerListener.onPageClick(position);
                }
            });
            return imageLoadView;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The layout is inflated without attaching, because instantiateItem adds it to the container
     * itself; the start button checks the listener for null before calling onEnter.
     */
    private View inflateLastItem(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_guide_last_item, parent, false);
        view.findViewById(R.id.iv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPagerListener != null) {
                    mPagerListener.onEnter();
                }
            }
        });
        return view;
    }

    /**
     * 设置图片
     */
    private void setImageResource(ImageLoadView imageLoadView, int index, String url) {
        // A file counts as usable only when it exists and is non-empty. It is loaded as a file
        // URI, first frame only, with a placeholder colour while loading and the default startup
        // drawable on error; otherwise that same default drawable is set directly.
        File fileImage = SplashUtil.getSplashFileByIndex(mContext, index, url);
        if (null != fileImage && fileImage.length() > 0) {
            Uri uri = Uri.fromFile(fileImage);
            ImageRequestOptions options = new ImageRequestOptions()
                    .setFirstFrameOnly(true)
                    .setPlaceholderResId(R.color.image_load_placeholder_color2)
                    .setErrorResId(R.drawable.app_startup_image);
            ImageUtils.loadImageIntoViewWithOptions(imageLoadView, uri.toString(), options);
        } else {
            imageLoadView.setImageResource(R.drawable.app_startup_image);
        }
    }

    /**
     * Replaces the single listener; the page-image click handlers call it without a null check, so
     * it is expected to be set before pages can be clicked.
     */
    public void setEnterListener(PagerListener enterListener) {
        this.mPagerListener = enterListener;
    }
}
