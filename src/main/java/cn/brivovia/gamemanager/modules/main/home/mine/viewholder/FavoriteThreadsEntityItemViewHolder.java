/*
 * Binds a favorited post into a list row: a logo from the post's board (or else its first topic),
 * the author's nickname, the title as expandable text, a "favorited at" label and up to three
 * image thumbnails. onBindItemData drives the whole bind and builds one click listener that opens
 * the post detail page. The logo, the name, the text and the whole row all share that listener.
 * showTimeAndFrom and showMedia read the item through getData() instead of taking it as a
 * parameter, so they must run after super.onBindItemData has stored it. Tapping an image opens a
 * gallery fragment with the URL of every image in the post, not only the ones shown.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryFragment;
import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.FavoriteThreadsEntity;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.generic.ExpandableTextView;
import cn.brivovia.library.util.TimeUtils2;

import app.util.BundleBuilder2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FavoriteThreadsEntityItemViewHolder extends ItemViewHolder<FavoriteThreadsEntity> {

    public static final int ITEM_TYPE = 0;
    public static final int ITEM_LAYOUT = R.layout.layout_favorite_threads_entity_item;

    //头像
    public ImageLoadView ivAuthorAvatar = (ImageLoadView) $(R.id.iv_topic_base_info_avatar);

    //vip
    public ImageView ivVipIcon = (ImageView) $(R.id.iv_topic_base_info_vip_icon);

    //用户名
    public TextView tvAuthorName = (TextView) $(R.id.tv_topic_base_info_author_name);
    //性别
    public ImageView ivGender = (ImageView) $(R.id.iv_topic_base_info_gender);
    //收藏时间
    public TextView tvTypeLabel = (TextView) $(R.id.tv_topic_base_info_type_label);
    public ExpandableTextView tvContent = (ExpandableTextView) $(R.id.tv_topic_item_content);

    /**
     * Shown only when the post has more than three images, as a total-count hint over the
     * thumbnails.
     */
    public TextView tvPicNum = (TextView) $(R.id.pics_num);
    /**
     * There are two image layouts: img_just_one alone for a single image, and this container with
     * the three slots img_1 to img_3 for two or more images.
     */
    private ViewGroup ll_media_container = (ViewGroup) $(R.id.ll_container);
    private ImageLoadView img_1 = (ImageLoadView) $(R.id.img_iv1);
    private ImageLoadView img_2 = (ImageLoadView) $(R.id.img_iv2);
    private ImageLoadView img_3 = (ImageLoadView) $(R.id.img_iv3);
    private ImageLoadView img_just_one = (ImageLoadView) $(R.id.img_just_one);

    public FavoriteThreadsEntityItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 显示收藏时间
     */
    private void showTimeAndFrom() {
        // favoriteTime comes from the bound item; onBindItemData calls this only after checking
        // that the item and its content are non-null.
        String prefix = getContext().getString(R.string.favorite_time, TimeUtils2.formatTimeAgo(getData().favoriteTime));
        tvTypeLabel.setText(prefix);
    }


    /**
     * Both arguments are in seconds and become milliseconds here. The result is "recently" within
     * 20 s, whole minutes rounded up within one hour, then HH:mm on the same day, MM-dd in the
     * same year, and yyyy-MM-dd otherwise.
     */
    public String getFeedTimeText(long time, long serverTime) {
        time = time * 1000;
        serverTime = serverTime * 1000;
        // If serverTime is zero or negative, the device clock is used instead, so the difference
        // is measured against local time.
        if (serverTime <= 0) {
            serverTime = System.currentTimeMillis();
        }

        // A negative diff, where time is later than serverTime, is still <= recentTime and so
        // shows as "recently".
        long diff = serverTime - time;

        long recentTime = 20 * 1000;

        String text = "";
        try {
            if (diff <= recentTime) {
                text = getContext().getString(R.string.recently);
            } else if ((diff > recentTime) && (diff <= 3600000L)) {
                // Example: diff = 61,000 ms gives ceil(61000 / 60000) = ceil(1.017) = 2 minutes;
                // exactly 3,600,000 ms still falls here as 60 minutes.
                int minute = (int) Math.ceil(diff * 1.0 / 60000.0);
                text = getContext().getString(R.string.n_minutes_ago, minute);
            } else if (TimeUtils2.isSameDay(time, serverTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                text = sdf.format(time);
            } else if (TimeUtils2.isSameYear(time, serverTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                text = sdf.format(time);
            } else if (!TimeUtils2.isSameYear(time, serverTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                text = sdf.format(time);
            } else {
                text = getContext().getString(R.string.n_minutes_ago);
            }
        } catch (Exception ex) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
            text = sdf.format(time);
        }
        return text;
    }

    public void showContent(Content model, View.OnClickListener clickListener) {
        // A null or empty title hides the text view entirely, and in that case no click listener
        // is attached to it.
        if (TextUtils.isEmpty(model.title)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(model.title);
            tvContent.setMax(3, 5);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setOnClickListener(clickListener);
        }
    }

    /**
     * 最多显示三张图片
     */
    public void showMedia() {
        // When the post is null, only the grid container is hidden here.
        if (getData().content.post != null) {
            List<Image> imageList = getData().content.post.imageList;
            if (imageList != null && imageList.size() > 0) {
                //放到arraylist
                final ArrayList<String> imageUrls = new ArrayList<>(imageList.size());
                for (Image image : imageList) {
                    imageUrls.add(image.url);
                }

                // num = min(size, 3); for example, 5 images give num 3 and 2 images give num 2.
                int num = 3;
                if (imageList.size() < 3) {
                    num = imageList.size();
                }

                // Exactly one image switches to the single large view and hides the three-slot
                // container.
                if (num == 1) {
                    img_just_one.setVisibility(View.VISIBLE);
                    ll_media_container.setVisibility(View.GONE);
                    ImageUtils.loadImageIntoViewWithDefaults(img_just_one, imageList.get(0).url);

                    img_just_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("url_list", (ArrayList<String>) imageUrls);
                            NGNavigation.jumpToClass(SimpleGalleryFragment.class, bundle);
                        }
                    });
                } else {
                    img_just_one.setVisibility(View.GONE);
                    ll_media_container.setVisibility(View.VISIBLE);
                    // With two images the third slot is hidden, while the loop makes the first two
                    // visible and loads them.
                    img_3.setVisibility(num < 3 ? View.GONE : View.VISIBLE);
                    for (int i = 0; i < num; i++) {
                        if (i < 3) {
                            String imageUrl = imageList.get(i).url;
                            if (i == 0) {
                                img_1.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageIntoViewWithDefaults(img_1, imageUrl);
                            } else if (i == 1) {
                                img_2.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageIntoViewWithDefaults(img_2, imageUrl);
                            } else if (i == 2) {
                                img_3.setVisibility(View.VISIBLE);
                                ImageUtils.loadImageIntoViewWithDefaults(img_3, imageUrl);
                            }
                        }
                    }
                }

                /**
                 * 进入大图模式
                 */
                ll_media_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("url_list", (ArrayList<String>) imageUrls);
                        NGNavigation.jumpToClass(SimpleGalleryFragment.class, bundle);
                    }
                });

                //图片数量
                if (imageList.size() > 3) {
                    String numStr = getContext().getString(R.string.pic_total_count_tips, "" + imageList.size());
                    tvPicNum.setText(numStr);
                    tvPicNum.setVisibility(View.VISIBLE);
                } else {
                    tvPicNum.setVisibility(View.GONE);
                }
            } else {
                ll_media_container.setVisibility(View.GONE);
                img_just_one.setVisibility(View.GONE);
                tvPicNum.setVisibility(View.GONE);
            }
        } else {
            ll_media_container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindItemData(FavoriteThreadsEntity item) {
        super.onBindItemData(item);
        // A null item or content skips the whole bind, so the row keeps whatever the previous bind
        // left in its views.
        if (item != null && item.content != null) {
            //在版面：版面logo；在话题中：话题logo
            BoardInfo boardInfo = item.content.board;
            // The board logo takes priority. A post with no board uses its first topic's logo;
            // with neither, the avatar image is not reloaded.
            if(boardInfo != null){
                ImageUtils.loadImageIntoViewWithDefaults(ivAuthorAvatar, boardInfo.logoUrl);
            }else{
                List<Topic> topicList = item.content.topicList;
                if(topicList != null && !topicList.isEmpty()){
                    ImageUtils.loadImageIntoViewWithDefaults(ivAuthorAvatar, item.content.topicList.get(0).logoUrl);
                }
            }

            // This one listener captures the item and opens POST_DETAIL with both the content id
            // and the content object as a Parcelable.
            View.OnClickListener jumpClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new BundleBuilder2().create();
                    bundle.putString("content_id", item.content.contentId);
                    bundle.putParcelable("content", item.content);
                    PageRouterMapping.POST_DETAIL.jumpTo(bundle);
                }
            };

            ivAuthorAvatar.setOnClickListener(jumpClickListener);

            //作者昵称
            User author = item.content.user;
            // With no author the name view is hidden, but it still receives the click listener
            // below.
            if (author != null) {
                tvAuthorName.setText(author.nickName);
                tvAuthorName.setVisibility(View.VISIBLE);
            } else {
                tvAuthorName.setVisibility(View.GONE);
            }

            tvAuthorName.setOnClickListener(jumpClickListener);

            //显示帖子的内容
            showContent(item.content, jumpClickListener);
            //收藏时间
            showTimeAndFrom();
            //图片
            showMedia();

            getView().setOnClickListener(jumpClickListener);
        }
    }

}
