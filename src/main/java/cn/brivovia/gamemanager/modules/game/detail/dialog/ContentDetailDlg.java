/*
 * Shows a dialog with a title, an optional description and a vertical list of ContentDetail items.
 * The constructor inflates the layout and binds the header views. The button, the back key and a
 * tap outside all cancel the dialog. setContentDetails builds the adapter on the first non-null
 * list and replaces its contents on each call. It fixes the list height once the list reaches the
 * item limit.
 */
package cn.brivovia.gamemanager.modules.game.detail.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sysutil.ScreenUtil2;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.model.AdapterList;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.ContentDetail;
import cn.brivovia.gamemanager.modules.game.detail.intro.viewholder.ContentDetailViewHolder;
import cn.brivovia.library.util.DensityUtil;

import dialog2.BaseDialog;

import java.util.List;

import ui2.DensityUtils;

public class ContentDetailDlg extends BaseDialog {
    private RecyclerViewAdapter<ContentDetail> adapter;
    private RecyclerView recyclerView;
    private TextView knowButton, titleView, descView;

    /**
     * Set to 70% of the screen height, computed once in the constructor.
     */
    private int maxContentHeight;
    /**
     * A list of at least this many items gets a fixed height instead of its layout height.
     */
    private int listLimitCount = 5;

    public ContentDetailDlg(Context context, @NonNull String title, String desc) {
        super(context);

        setMaskBackgroundColor(Color.parseColor("#99000000"));
        setContentView(R.layout.dialog_gama_detail);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        maxContentHeight = (int) (ScreenUtil2.getScreenHeight(getContext()) * 0.7);
        recyclerView = (RecyclerView) $(R.id.rvContentDetail);
        knowButton = (TextView) $(R.id.tvIKnow);
        titleView = (TextView) $(R.id.tv_title);
        descView = (TextView) $(R.id.tv_desc);
        if (!TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }
        titleView.setText(title);

        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    /**
     * The null check lets repeated setContentDetails calls reuse one adapter. It also keeps them
     * from stacking another item decoration each time.
     */
    private void initRecyclerView() {
        if (adapter == null) {
            MultiTypeViewHolderFactory multiTypeFactory = new MultiTypeViewHolderFactory<ContentDetail>();
            multiTypeFactory.addTypeWithLifeCycle(0, ContentDetailViewHolder.RES_ID, ContentDetailViewHolder.class, null);

            adapter = new RecyclerViewAdapter<>(getContext(), new AdapterList(), multiTypeFactory);
            final int marginTop = DensityUtil.dpToPx(getContext(), 16);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    // Adds a 16 dp gap above every item except the first.
                    if (position != 0) {
                        outRect.top = marginTop;
                    }
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }

    }

    private void adjustListHeight() {
        // For a 2000 px screen at density 3, the height is 1400 − 450 = 950 px. Nothing resets
        // this height if a shorter list is set later.
        recyclerView.getLayoutParams().height = (int) (maxContentHeight - DensityUtils.dpToPx(getContext(), 150));
        recyclerView.requestLayout();
    }

    /**
     * A null list is ignored. The dialog is returned so calls can be chained.
     */
    public BaseDialog setContentDetails(List<ContentDetail> details) {
        if (details != null) {
            if (details.size() >= listLimitCount) {
                adjustListHeight();
            }

            initRecyclerView();
            adapter.setAll(details);
        }

        return this;
    }
}
