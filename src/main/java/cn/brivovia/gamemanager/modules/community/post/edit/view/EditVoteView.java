/*
 * Shows the vote attached to a post being composed, as a list of option rows plus a delete button
 * and a multi-choice tip. The host must call setInflater first, because it inflates the layout and
 * looks up every child view that setData, bindOptions and the click handler use; setData then
 * fills the rows. Tapping the options opens ForumEditVoteFragment for a result, and a returned
 * VoteRequest replaces the current one and is rebound, while tapping delete drops the vote.
 * VoteListener hears of each change and of leaving for and returning from the editor page.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.ForumEditVoteFragment;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.VoteRequest;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.activity.FrameworkManager;

import java.util.List;

import bundle.BundleBuilder;

import ui2.DensityUtils;

/**
 * 发帖页面的投票组件
 */
public class EditVoteView extends RelativeLayout implements View.OnClickListener {

    /**
     * One TextView per vote option, reused across rebinds; the container itself is also the click
     * target that opens the editor.
     */
    private LinearLayout optionContainer;
    private View deleteButton;
    // 投票容器
    private View voteContainer;
    /**
     * Saved by setInflater and reused by bindOptions to create extra option rows.
     */
    private LayoutInflater inflater;
    /**
     * Current vote; set to null only by clearVote, since setData ignores a null argument.
     */
    private VoteRequest voteRequest;
    private int mode;

    private VoteListener listener;

    private TextView tipsView;

    /**
     * Callbacks to the post editor; each is invoked only when a listener has been set.
     */
    public interface VoteListener {
        void onVoteChanged(VoteRequest voteRequest);

        void onVotePage();

        void onReturnFromVotePage();
    }

    public EditVoteView(Context context) {
        super(context);
        init(context);
    }

    public EditVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditVoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EditVoteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Does nothing; the view gets its children only when setInflater is called.
     */
    private void init(Context context) {

    }

    /**
     * Syncs the rows with voteRequest.optionList by overwriting existing rows in place, inflating
     * rows for the surplus, then removing rows past the end. For example, with 3 rows and 5
     * options, rows 0 to 2 get new text and 2 rows are added at 32 dp high with an 8 dp top
     * margin; with 5 rows and 2 options, rows 2 to 4 are removed. Needs voteRequest set and
     * setInflater already called.
     */
    private void bindOptions() {
        voteContainer.setVisibility(VISIBLE);
        List<VoteRequest.Option> options = voteRequest.optionList;
        int optionCount = options.size();
        int childCount = optionContainer.getChildCount();
        int index = 0;
        for (VoteRequest.Option option : options) {
            if (index < childCount) {
                TextView textView = (TextView) optionContainer.getChildAt(index);
                textView.setText(option.voteContent);
            } else {
                TextView textView = (TextView) inflater.inflate(R.layout.forum_edit_vote_item_2, optionContainer, false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 32.0F));
                // Only the first row sits flush at the top; every later row gets an 8 dp gap.
                layoutParams.topMargin = index == 0 ? 0 : DensityUtils.dpToPx(getContext(), 8.0F);
                textView.setText(option.voteContent);
                optionContainer.addView(textView, layoutParams);
            }
            index++;
        }

        // Trims rows left over from an earlier, longer vote.
        if (childCount > optionCount){
            optionContainer.removeViews(optionCount, childCount - optionCount);
        }

        // 如果能选择多项
        if (voteRequest != null && voteRequest.countPerUser > 1){
            // The tip shows only when each user may pick more than one option.
            tipsView.setVisibility(VISIBLE);
        }else{
            tipsView.setVisibility(GONE);
        }
    }


    /**
     * 点击"删除"按钮，清除投票
     */
    private void clearVote() {
        // Only the container is hidden; the old option rows stay and are overwritten by the next
        // bindOptions.
        voteRequest = null;
        voteContainer.setVisibility(GONE);
        if (listener != null) {
            listener.onVoteChanged(null);
        }
    }

    /**
     * 进入投票编辑页面
     */
    public void openVoteEditor() {
        // Sends the current vote, possibly null, under "voteInfos", the same key the result is
        // read from.
        Bundle bundle = new BundleBuilder().putParcelable("voteInfos", voteRequest).putInt("extra_ba_mode", 32).create();

        FrameworkManager.getInstance().getEnvironment().startFragmentForResult(ForumEditVoteFragment.class.getName(), bundle, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                // A null bundle or a missing vote leaves the current vote and its rows untouched.
                if (bundle != null) {
                    VoteRequest voteRequest = bundle.getParcelable("voteInfos");
                    if (voteRequest != null) {
                        EditVoteView.this.voteRequest = voteRequest;
                        bindOptions();
                        if (EditVoteView.this.listener != null) {
                            EditVoteView.this.listener.onVoteChanged(voteRequest);
                        }
                    }
                }

                // Runs whether or not a vote came back, so the listener hears of every return.
                if (EditVoteView.this.listener != null) {
                    EditVoteView.this.listener.onReturnFromVotePage();
                }
            }
        });

        // Fires right after the start request, before any result arrives.
        if (listener != null) {
            listener.onVotePage();
        }
    }

    @Override
    public void onClick(View v) {
        // The options area opens the editor, the delete button clears the vote, and other ids are
        // ignored.
        int id = v.getId();
        if (id == R.id.vote_container_real) {
            openVoteEditor();
        } else if (id == R.id.btn_delete_vote) {
            clearVote();
        }
    }

    /**
     * 设置原始数据
     */
    public void setData(VoteRequest voteRequestOld, int mode) {
        // A null vote is ignored, leaving mode and the current vote unchanged.
        if (voteRequestOld == null) {
            return;
        }
        this.mode = mode;
        voteRequest = voteRequestOld;

        bindOptions();
    }

    /**
     * 设置布局，即整个投票模块，布局名称：forum_edit_view_vote
     */
    public void setInflater(LayoutInflater inflater) {
        // With a null inflater nothing is inflated or looked up.
        if (inflater == null) {
            return;
        }

        this.inflater = inflater;
        // 加载投票模块布局 forum_edit_view_vote
        inflater.inflate(R.layout.forum_edit_view_vote, EditVoteView.this, true);

        // These lookups search inside this view, so they depend on the layout attached just above.
        optionContainer = (LinearLayout) findViewById(R.id.vote_container_real);
        voteContainer = findViewById(R.id.vote_container);
        deleteButton = findViewById(R.id.btn_delete_vote);
        tipsView = (TextView) findViewById(R.id.tv_tips_multi_check);

        // Both clicks go to onClick, which tells them apart by id.
        optionContainer.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public void setListener(VoteListener listener) {
        this.listener = listener;
    }
}
