/*
 * Renders one pinned row: picks the first non-empty of the content title, its post summary and the
 * post's first text, then sets the label background from displayOrder. A null post leaves the row
 * unchanged.
 */
package cn.brivovia.gamemanager.modules.community.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.post.PostDetail;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.viewholder.ContentFlowTopItemVH;
import cn.brivovia.library.uikit.generic.JellyBeanSpanFixTextView;

public class ThemeFlowTopItemView extends LinearLayout {
    private TextView iconTag;
    private JellyBeanSpanFixTextView titleText;
    private Content content;


    public ThemeFlowTopItemView(Context context) {
        super(context);
        initViews();
    }

    public ThemeFlowTopItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ThemeFlowTopItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.content_flow_top_stick_item, this, true);
        iconTag = findViewById(R.id.icon_tag);
        titleText = findViewById(R.id.title);
    }

    public void setData(ContentFlowTopItemVH.TopThemeItem item) {
        content = item.post;
        if (item.post != null) {
            // When none of the three texts is non-empty, the title keeps whatever text it showed
            // before, which matters if this view is reused.
            if(!TextUtils.isEmpty(content.title)){//有文章标题的
                titleText.setText(content.title);
            }else if(content.post!=null && !TextUtils.isEmpty(content.post.summary)){//有帖子摘要的
                titleText.setText(content.post.summary);
            }else if(content.post!=null){//帖子，取帖子的第一个文字内容
                PostDetail post = content.post;
                String postText = post.getPostFirstText();
                if(!TextUtils.isEmpty(postText)){
                    titleText.setText(postText);
                }
            }
            // Activity entries (3) and displayOrder 2 share the blue label, all other values get
            // the orange one; the label text is cleared in every case so only the background
            // shows.
            if (item.post.displayOrder == 3) {//合集
                iconTag.setText("");
                iconTag.setBackgroundResource(R.drawable.ng_post_label_blue);
            } else if (item.post.displayOrder == 2) {
                iconTag.setText("");
                iconTag.setBackgroundResource(R.drawable.ng_post_label_blue);
            } else {
                iconTag.setText("");
                iconTag.setBackgroundResource(R.drawable.ng_post_label_org);
            }
        }
    }

}
